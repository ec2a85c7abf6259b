/*
 * Closes a stream if it is not null; an IOException on close only prints a stack trace instead of
 * propagating.
 */
package com.alrerix.package_.network;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {

    public static void closeQuietly(Closeable stream){
        try{
            if (stream!=null){
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
