/*
 * Holds the three values that the selectors show and sort recently used records by. All fields are
 * set once in the constructor and have no setters. toString prints all three, with the name in
 * quotes.
 */
package com.quabelor.enterprise.utils.selectornew;

import java.util.Date;

/**
 * One recently used client, project or task for the selectors: the id of the record it came from,
 * its name and when that record was created.
 */
public class LastUsedModel {

    private long id;
    private String name;
    private Date createdAt;

    /**
     * No argument is checked, so name and createdAt may be null.
     */
    public LastUsedModel(long id, String name, Date createdAt) {
        this.id = id;
        this.name = name;
        this.createdAt = createdAt;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    @Override
    public String toString() {
        return "LastUsedModel{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", createdAt=" + createdAt +
                '}';
    }
}
