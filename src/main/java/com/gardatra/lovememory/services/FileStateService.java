/*
 * Thin wrappers over RealmService for FileStateModel records looked up by file name: create or
 * update, delete, single lookup and listing all of them.
 */
package com.gardatra.lovememory.services;

import com.gardatra.lovememory.models.FileStateModel;
import com.gardatra.lovememory.services.data.RealmService;

import java.util.ArrayList;

public class FileStateService {
    public static void createOrUpdate(FileStateModel fileState) {
        RealmService.insertOrUpdate(fileState);
    }

    public static void delete(String fileName) {
        RealmService.delete(fileName, FileStateModel.class);
    }

    public static FileStateModel get(String fileName) {
        return RealmService.get(fileName, FileStateModel.class);
    }

    public static ArrayList<FileStateModel> getAll() {
        return RealmService.getAll(FileStateModel.class);
    }
}
