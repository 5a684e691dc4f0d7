/*
 * Holds a list of photos from a server response; it is null if never filled.
 */
package com.quabelor.enterprise.cloud.wrappers;

import com.quabelor.enterprise.db.model.TTPhoto;

import java.util.ArrayList;

public class PhotosWrapper {
    ArrayList<TTPhoto> photos;

    public ArrayList<TTPhoto> getPhotos() {
        return photos;
    }
}
