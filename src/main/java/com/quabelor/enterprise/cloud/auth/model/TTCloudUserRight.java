/*
 * Pairs a right name with an allowed flag; TTCloudUserRightDeserializer builds instances through
 * the two-argument constructor, and setAllowed lets the flag change later while the name stays
 * fixed.
 */
package com.quabelor.enterprise.cloud.auth.model;

public class TTCloudUserRight {

    private String right;
    private boolean allowed;


    public TTCloudUserRight(){

    }

    public TTCloudUserRight(String right, boolean allowed){
        this.right = right;
        this.allowed = allowed;
    }

    public String getRight() {
        return right;
    }

    public boolean isAllowed() {
        return allowed;
    }
    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    @Override
    public String toString() {
        return "TTCloudUserRight{" +
                "right='" + right + '\'' +
                ", allowed=" + allowed +
                '}';
    }
}
