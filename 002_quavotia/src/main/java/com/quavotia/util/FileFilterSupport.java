/*
 * Accepts files, never directories, whose name matches a wildcard pattern in which '*' matches any
 * run of characters and '?' exactly one. accept passes the name to isMatchFilePattern, which
 * splits the pattern into tokens with getToken and consumes the name token by token.
 */
package com.quavotia.util;

import java.io.File;
import java.io.FileFilter;

public class FileFilterSupport implements FileFilter 
{
private String filter;

public FileFilterSupport (String filter)
{
  this.filter = filter;
}

public boolean accept (File file)
{
  if (file.isDirectory())
    return false;
  else 
    return isMatchFilePattern(file.getName(),filter);
}

public boolean isMatchFilePattern(String filename, String patternstr)
{
  int start = 0, pos=0;
  String token = "";
  boolean ret = true;
  try {
     while (start < filename.length() && pos < patternstr.length()) 
     { 	
        token = getToken(patternstr,pos);	
        if (token.equals("?")) 
        { 		
          start++; pos++;  
        }
        else if (token.equals("*")) 
        { 		
          pos++;
          // A trailing '*' takes the rest of the name; start is pushed past the end so the final
          // check returns true.
          if (pos == patternstr.length()) {  start = filename.length()+1; break; }
          // The '*' may take any run, so each rest of the name is tried against the rest of the
          // pattern; none matching gives false.
          for (int next = start; next <= filename.length(); next++)
            if (isMatchFilePattern(filename.substring(next), patternstr.substring(pos))) return true;
          return false;
        } 
        else  
	{ 	
          // The literal has to begin exactly at start, not just somewhere later: "f*.txt" matches
          // "file.txt", but "a*" rejects that name at once.
          int matchpos = filename.indexOf(token,start);
          if (matchpos != start) break;  
          start=matchpos+token.length(); 
          pos=pos+token.length();
	} 			
     } 
  } 
  catch (Exception e) {return false;}
  // Once the name runs out, the pattern left over may contain only '*' tokens. getToken returns ""
  // past the end, which stops the skip loop.
  if (pos < patternstr.length()) { 
       token=getToken(patternstr,pos);	
       while ( (getToken(patternstr,pos)).equals("*")) { pos = pos + (getToken(patternstr,pos)).length(); }
       if (pos >= patternstr.length())
	  ret = true;
       else ret = false;
   } 
   else if (start >= filename.length()) ret = true;
   else ret = false;
   return ret;
} 

/**
 * Returns '*', '?', or the literal run from pos up to the next wildcard, or "" when pos is out of
 * range.
 */
private String getToken (String patternstr,int pos)
{
  char[] str = patternstr.toCharArray();
  int strpos=0;
  String ret = "";
  try 
  { 
  if (str[pos] == '*') { ret = "*";  }
  else if (str[pos] == '?') { ret = "?";  }
  else 
  {  
    int wildpos = patternstr.indexOf("*",pos);
	int questionpos = patternstr.indexOf("?",pos);
	if (wildpos == -1 && questionpos == -1) ret = patternstr.substring(pos);
	else if (wildpos!=-1 && questionpos!=-1) 
	{ 
	if (wildpos < questionpos) ret = patternstr.substring(pos,wildpos);
	   else ret = patternstr.substring(pos,questionpos);
	} 
	else if (wildpos==-1) ret = patternstr.substring(pos,questionpos);
	else if (questionpos==-1) ret = patternstr.substring(pos,wildpos);
    } 
  } catch(Exception e) { ret = ""; }
 return ret;
 }

}
