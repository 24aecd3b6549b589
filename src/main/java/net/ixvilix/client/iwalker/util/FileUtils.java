/*
 * Small file helpers. One checks whether a path exists and treats null, blank paths and any
 * exception as absent. One writes bytes to a path after creating its parent directories. One
 * writes into the app's private storage through Context.openFileOutput with a mode chosen by the
 * caller.
 */
package net.ixvilix.client.iwalker.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtils {
    
    /**
     * file path
     * 
     * @return Boolean
     */
    public static boolean fileExists(String file) {
        boolean b = false;
        
        if(file!=null && !"".equals(file.trim())){
            try {
                File f = new File(file);
                if (f.exists()) {
                    b = true;
                }
            } catch (Exception ex) {
            }
        }
        
        return b;
    }
    
    
    public static void writeFile(String filename, byte[] value) throws IOException  {
        // This must run first, since FileOutputStream does not create missing directories.
        createParentDirs(filename);
        FileOutputStream fs = new FileOutputStream(filename);
        fs.write(value);
        fs.close();
    }
    
    public static void writePrivateFile(Context context, int mode, String filename, byte[] value) throws IOException  {
        OutputStream fs = context.openFileOutput(filename, mode);
        fs.write(value);
        fs.close();
    }
    
    /**
     * 创建文件所在的目录
     * @param name - 文件路径
     */
    public static void createParentDirs(String name) {
        
        // The path must contain '/'; for example "a/b/c.txt" creates a/b.
        String dir = name.substring(0, name.lastIndexOf("/"));
            
        File parent = new File(dir);
        parent.mkdirs();
        
    }   
    
}
