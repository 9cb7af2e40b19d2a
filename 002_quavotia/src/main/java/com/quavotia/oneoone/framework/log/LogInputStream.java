/*
 * Returns a file's bytes and, after the file reports end, the bytes of a fixed closing tag, then
 * -1. read tries the file through reads and falls back to readLast, which serves the tag from bis
 * and counts the bytes it served in byteInt.
 */
package com.quavotia.oneoone.framework.log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 파일의 내용을 모두 읽은 뒤 닫는 태그 "</Tracker>"를 덧붙여 읽어 주는 InputStream.
 */
public class LogInputStream extends InputStream {
	public FileInputStream fis;
	public ByteArrayInputStream bis;
	private byte[] bytes = (new String("</Tracker>")).getBytes();
	private int byteInt = 0;
	public LogInputStream(FileInputStream fis) {
		this.fis = fis;
		this.bis = new ByteArrayInputStream(bytes);
	}
	public int reads() {
		int i = 0;
        try {
            // A failure here becomes a RuntimeException because read here declares no checked
            // exception.
            i = fis.read();
        }
        catch(Exception e) {
            throw new RuntimeException(e);
        }
        return i;
	}
	public int read() {
		int i = this.reads();
		if(i == -1) i = this.readLast();
		return i;
	}
	public int readLast() {
		if(byteInt >= bytes.length) return -1;
		int j = bis.read();
		byteInt++;
		return j;
	}
	public void close() throws IOException {
		// Only the file needs closing; bis holds no system resource.
		fis.close();
	}
    public static void main(String[] args) throws Exception{
        int i = 0;
        char c;
        FileInputStream input = new FileInputStream(new File("20011025.log"));
        LogInputStream lis = new LogInputStream(input);        
        while((i = lis.read()) != -1) { 
            c = (char)i;
            System.out.print(c);
        }
    }
}
