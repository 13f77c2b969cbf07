/*
 * Holds one photo directory's id, cover path, name, date and photo list, and lets callers append
 * photos and read back their paths.
 */
package com.zy.wenzhen.domain;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class LocalPhotoDirectory {
    private String id;
    private String coverPath;
    private String name;
    private long dateAdded;
    private List<LocalPhoto> localPhotos = new ArrayList<>();

    /**
     * Copies each photo's path in list order; an empty directory gives an empty list.
     */
    public List<String> getPhotoPaths() {
        List<String> photoPaths = new ArrayList<>(localPhotos.size());
        for (LocalPhoto localPhoto : localPhotos) {
            photoPaths.add(localPhoto.getPath());
        }
        return photoPaths;
    }

    public void addPhoto(int id, String path) {
        localPhotos.add(new LocalPhoto(id, path));
    }

}
