/*
 * Stores and loads a FaceInfoRate, a PictureInfo and raw JPEG bytes with Java object
 * serialization. Each save method takes a directory and replaces a fixed-named file inside it
 * (faceinforate.txt, pictureinfo.txt or jpegdata.txt) with one serialized object. Each get method
 * takes the full file path, so a reader must append the same name. Errors are printed and
 * swallowed: saves give no result, and gets return null when the file is missing or cannot be read
 * or cast.
 */
package com.renbenix.camera360.IDPhoto.util;

import com.renbenix.camera360.photoedit.PictureInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import us.renbenix.facedetector.FaceInfoRate;

public class SerializeUtil {
	
	/**
	 * Runs delete, directory creation, createNewFile and then writeObject. Any exception skips the
	 * remaining steps, which can leave the old file deleted and no new one written.
	 */
	public static void saveFaceInfoRate(FaceInfoRate faceInfoRate, String file){
		String filestr = file + File.separator + "faceinforate.txt";
		ObjectOutputStream objOutputStream = null;
		try {
			File faceinforatefile = new File(filestr);
			if(faceinforatefile.exists()) {
				faceinforatefile.delete();
			}
			makeRootDirectory(file);
			faceinforatefile.createNewFile();
			objOutputStream = new ObjectOutputStream(new FileOutputStream(faceinforatefile));  
			objOutputStream.writeObject(faceInfoRate);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				objOutputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	}
	/**
	 * mkdir creates only the last path element. When the parent is missing, no directory is made
	 * and the caller's createNewFile then throws into its own catch.
	 */
	public static void makeRootDirectory(String filePath) {
	      File file = null;
	      try {
	         file = new File(filePath);
	         if (!file.exists()) {
	            file.mkdir();
	         }
	      } catch (Exception e) {
	      }
	   }
	
	/**
	 * Same steps as saveFaceInfoRate, writing pictureinfo.txt in the given directory.
	 */
	public static void savePictureInfo(PictureInfo pictureInfo, String file){
		String filestr = file + File.separator + "pictureinfo.txt";
		ObjectOutputStream objOutputStream = null;
		try {
			File pictureinfofile = new File(filestr);
			if(pictureinfofile.exists()) {
				pictureinfofile.delete();
			}
			makeRootDirectory(file);
			pictureinfofile.createNewFile();
			objOutputStream = new ObjectOutputStream(new FileOutputStream(pictureinfofile));  
			objOutputStream.writeObject(pictureInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				objOutputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	}
	
	/**
	 * Expects the full file path, such as dir + File.separator + "faceinforate.txt". A missing
	 * file returns null, and the finally block still runs with a null stream.
	 */
	public static FaceInfoRate getFaceInfoRate(String file){
        FaceInfoRate faceInfoRate = null;
        ObjectInputStream objectInputStream = null;
        try {
            File facefile = new File(file);
            if(!facefile.exists()){
            	return faceInfoRate;
            }
            objectInputStream = new ObjectInputStream(new FileInputStream(facefile));  
            // A file holding another type makes the cast throw ClassCastException, which is caught
            // below and leaves the result null.
            faceInfoRate = (FaceInfoRate) objectInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
        	try {
				objectInputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        return faceInfoRate;
	}
	
	/**
	 * Reads the file written by savePictureInfo, given its full path. It returns null when the
	 * file is missing, unreadable or of another type.
	 */
	public static PictureInfo getPictureInfo(String file){
        PictureInfo pictureInfo = null;
        ObjectInputStream objectInputStream = null;
        try {
            File pictureinfofile = new File(file);
            if(!pictureinfofile.exists()){
            	return pictureInfo;
            }
            objectInputStream = new ObjectInputStream(new FileInputStream(pictureinfofile));  
            pictureInfo = (PictureInfo) objectInputStream.readObject();  
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
        	try {
				objectInputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        return pictureInfo;
	
	}
	
	
	//序列化存储byte[]数据
	public static void saveJpegData(byte[] jpegData, String file){
		// The array is written as a serialized object rather than as plain JPEG bytes, so
		// getJpegData is needed to read it back.
		String filestr = file + File.separator + "jpegdata.txt";
		ObjectOutputStream objOutputStream = null;
		try {
			File jpegdatafile = new File(filestr);
			if(jpegdatafile.exists()) {
				jpegdatafile.delete();
			}
			makeRootDirectory(file);
			jpegdatafile.createNewFile();
			objOutputStream = new ObjectOutputStream(new FileOutputStream(jpegdatafile));  
			objOutputStream.writeObject(jpegData);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			try {
				objOutputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	}
	
	
	public static byte[] getJpegData(String file){
        byte[] jpegdata = null;
        ObjectInputStream objectInputStream = null;
        try {
            File jpegdatafile = new File(file);
            if(!jpegdatafile.exists()){
            	return jpegdata;
            }
            objectInputStream = new ObjectInputStream(new FileInputStream(jpegdatafile));
            // Only data written by saveJpegData reads back. A plain JPEG file is not in
            // serialization format and yields null.
            jpegdata = (byte[])objectInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }finally{
        	try {
				objectInputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
        return jpegdata;
	
	}
	
	
	

}
