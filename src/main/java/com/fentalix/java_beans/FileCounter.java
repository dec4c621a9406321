/*
 * Numbers the distinct values queued for online and offline upload and saves those numbers as
 * JSON. Both synchronized counter methods take their keys from one shared total, so within one
 * counter object no key appears in both maps. saveCounter writes the whole object with Gson to
 * fileCounter.json under the root directory and under the app's private files directory.
 * getFileCounterObject tries the private copy first, then the root copy, and otherwise returns an
 * empty counter. Once the private file reaches 512 bytes, both copies are renamed to a numbered
 * file and a fresh counter is returned.
 */
package com.fentalix.java_beans;

import android.content.Context;

import com.google.gson.Gson;
import com.fentalix.files.structure.DirectoryStructure;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;

public class FileCounter {

    private int totalFileCounter=0;

    private int onLineFileCounter=0;

    public HashMap<Integer, String> getOffLineUploadMap() {
        return offLineUploadMap;
    }

    private int offLineFileCounter=0;
    private final HashMap<Integer, String> onLineUploadMap;
    private final HashMap<Integer, String> offLineUploadMap;
    /**
     * Static, so Gson does not write it and it starts at 0 in each process; only the rotating
     * constructor increments it.
     */
    private static int logFileNo;

    private FileCounter(){
        onLineUploadMap	   = new HashMap<Integer, String>();
        offLineUploadMap   = new HashMap<Integer, String>();
    }



    /**
     * Field initialisers run before this body, so the previous counters add zero and the new
     * object starts with every counter at zero; logFileNo is raised to the number renameFile has
     * just used, and saveCounter relies on that.
     */
    private FileCounter(String folderPath,Context context){
        previousOnlineFileCounter +=onLineFileCounter;
        previousOfflineFileCounter +=offLineFileCounter;


        totalFileCounter=0;
        onLineFileCounter=0;
        offLineFileCounter=0;
        ++logFileNo;
        //Next File Creation
        onLineUploadMap	   = new HashMap<Integer, String>();
        offLineUploadMap   = new HashMap<Integer, String>();
    }

    private int previousOnlineFileCounter=0;
    /**
     * Returns the given value unchanged if it is already mapped; otherwise it uses the next total
     * as the key and returns what put reports, which is null unless that key was already present.
     * Example: online "a" then offline "b" gives key 1 in the online map and key 2 in the offline
     * map, with total 2, online 1 and offline 1.
     */
    public synchronized String onlineCounterAndId(String value){
        if(!onLineUploadMap.containsValue(value)) {
            totalFileCounter++;
            onLineFileCounter++;
            return onLineUploadMap.put(totalFileCounter, value);
        }
        return value;
    }

    private int previousOfflineFileCounter=0;

    public synchronized String offlineCounterAndId (String value){
        if(!offLineUploadMap.containsValue(value)) {
            totalFileCounter++;
            offLineFileCounter++;
            return offLineUploadMap.put(totalFileCounter, value);
        }
        return value;
    }

    /**
     * Writes the root copy before the private copy; an IOException on either write returns an
     * empty string even if the first write succeeded, and a failure on the root write leaves the
     * private copy unwritten.
     */
    public synchronized String saveCounter(Context context){

        Gson gson = new Gson();
        String filePath = DirectoryStructure.ROOT_DIR_LOCATION +"fileCounter.json";
        File file = new File(context.getFilesDir(),"fileCounter.json");

        String fileResponse = "";
        try
        {
            File dir =new File(filePath);
            String counterObject = gson.toJson(this);
            if(counterObject != null){
                byte data[] = counterObject.getBytes(Charset.forName("UTF-8"));
                FileOutputStream fo = new FileOutputStream(dir);
                try {
                    fo.write(data);
                } finally {
                    fo.close();
                }
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(data);
                } finally {
                    fos.close();
                }
                fileResponse = dir.getAbsolutePath()+"#"+file.getAbsolutePath();
            }

        }catch(IOException ex){
            fileResponse = "";
        }
        // Deletes the private rotated file fileCounter<logFileNo>.json; after a rotation from
        // logFileNo 0 that file is fileCounter1.json, and its root-directory copy is left in
        // place.
        if (logFileNo>0){
            File logFile = new File(context.getFilesDir(), "fileCounter" + logFileNo +".json");
            if (logFile.exists()){
                logFile.delete();
            }
        }

        return fileResponse;
    }

    public static FileCounter getFileCounterObject(Context context){
        Gson gson = new Gson();
        String fullPathPhone = DirectoryStructure.ROOT_DIR_LOCATION+"fileCounter.json";
        File docFile = null;
        FileCounter myObjFc;
        try{
            docFile = new File(context.getFilesDir(), "fileCounter.json");
            if (docFile.exists()){
                BufferedReader br = new BufferedReader(new FileReader(docFile));
                try {
                    myObjFc = gson.fromJson(br, FileCounter.class);
                } finally {
                    br.close();
                }
            }else{
                File phoneFile = new File(fullPathPhone);
                if (phoneFile.exists()){
                    BufferedReader br = new BufferedReader(new FileReader(phoneFile));
                    try {
                        myObjFc = gson.fromJson(br, FileCounter.class);
                    } finally {
                        br.close();
                    }
                }else{
                    //file not exist in private folder and root folder both then new object will create
                    return new FileCounter();
                }
            }
        }catch(Exception ex){
            try{
                File phoneFile = new File(fullPathPhone);
                if (phoneFile.exists()){
                    BufferedReader br = new BufferedReader(new FileReader(phoneFile));
                    try {
                        myObjFc = gson.fromJson(br, FileCounter.class);
                    } finally {
                        br.close();
                    }
                }else{
                    return new FileCounter();
                }
            }catch(Exception e){
                return new FileCounter();
            }
        }
        // once the private counter file reaches 512 bytes it is rotated and a fresh counter starts
        if(docFile != null && Integer.parseInt(String.valueOf(docFile.length()/512)) >= 1 ){
            if(renameFile(context)){
                myObjFc = new FileCounter("secondary",null);
                return myObjFc;
            }
        }

        return myObjFc; // returns an object (fetched from gson file, or created and returned if file doesn't exist).
    }

    /**
     * Renames the private file first and the root file only if that succeeded, both to
     * fileCounter<logFileNo+1>.json. It returns true only when both renames succeed, and false if
     * the private target already exists.
     */
    private static boolean renameFile(Context context){

        String oldPath = DirectoryStructure.ROOT_DIR_LOCATION +"fileCounter.json";
        File oldFileNamePhone = new File(context.getFilesDir(),"fileCounter.json");

        File oldFileName = new File(oldPath);
        String newPathName="fileCounter" + String.valueOf(logFileNo + 1)+".json";
        File newFileNamePhone = new File(context.getFilesDir(), newPathName);
        boolean b = false;
        if (!newFileNamePhone.exists()){
            b=oldFileNamePhone.renameTo(newFileNamePhone);
            if (b){
                b = oldFileName.renameTo(new File(DirectoryStructure.ROOT_DIR_LOCATION+newPathName));
            }
        }
        return b;
    }
}
