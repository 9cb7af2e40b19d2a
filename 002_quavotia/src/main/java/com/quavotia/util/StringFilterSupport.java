/*
 * Filters objects by a wildcard pattern in which '*' matches any run of characters and '?' exactly
 * one. Filter takes each object's text from getFilterableString (the StringFilterable value, or
 * else toString) and tests it with isMatchFilePattern. Matches are collected into a set sorted by
 * toString. isMatchFilePattern walks the pattern token by token, using getToken.
 */
package com.quavotia.util;

import java.util.Comparator;
import java.util.TreeSet;

public class StringFilterSupport
{
public static Object [] Filter (Object[] strings, String filter)
{
  if (null == strings) return null;
  
  // Ordering and duplicate detection both use toString, so of two matches with equal toString only
  // the first is kept. The result is sorted by toString, not by the filterable string.
  TreeSet set = new TreeSet(
	new Comparator() {
	    public int compare(Object o1, Object o2) {
		return o1.toString().compareTo(o2.toString()); 
	    }
	    public boolean equals(Object obj){ return this == obj;}
	}   
  );
  
  for(int i=0 ; i<strings.length; i++) {
      if (isMatchFilePattern(getFilterableString(strings[i]),filter)) {
	  set.add(strings[i]);
      }
  }
  
  return set.toArray();
}

private static String getFilterableString (Object o)
{
  if (o instanceof StringFilterable) {
    StringFilterable s = (StringFilterable) o;
    return s.getFilterableString();
  }
  else {
    return o.toString();
  }
}

public static boolean isMatchFilePattern(String filename, String patternstr)
{
  int start = 0, pos=0;
  String token = "";
  boolean ret = true;
  try {
     while (start < filename.length() && pos < patternstr.length()) { 	
        token = getToken(patternstr,pos);	
	if (token.equals("?")) { 		
          start++; pos++;  
        } else if (token.equals("*")) { 		
          pos++;
          if (pos == patternstr.length()) {  start = filename.length()+1; break; }
          // The '*' may take any run, so each rest of the name is tried against the rest of the
          // pattern; none matching gives false.
          for (int next = start; next <= filename.length(); next++)
            if (isMatchFilePattern(filename.substring(next), patternstr.substring(pos))) return true;
          return false;
        } else  { 	
          // A literal token has to begin exactly at start. Otherwise the loop stops, and the
          // leftover-pattern check below fails unless only '*' remains.
          int matchpos = filename.indexOf(token,start);
          if (matchpos != start) break;  
          start=matchpos+token.length(); 
          pos=pos+token.length();
	} 			
     } 
  } 
  catch (Exception e) {return false;}
  // After the name is used up, the rest of the pattern may contain only '*' tokens: "abc" matches
  // "abc**" but not "abc?".
  if (pos < patternstr.length()) { 
       token=getToken(patternstr,pos);	
       while ((getToken(patternstr,pos)).equals("*")) 
           pos = pos + (getToken(patternstr,pos)).length();
       if (pos >= patternstr.length()) ret = true;
       else ret = false;
   } 
   else if (start >= filename.length()) ret = true;
   else ret = false;
   return ret;
} 

/**
 * Returns the token at pos: '*', '?', or the literal run up to the next wildcard. "ab*c?" yields
 * "ab", "*", "c" and "?"; a pos past the end gives "".
 */
public static String getToken (String patternstr,int pos)
{
  char[] str = patternstr.toCharArray();
  int strpos=0;
  String ret = "";
  try {   
    if (str[pos] == '*') 
      ret = "*";  
    else if (str[pos] == '?') 
      ret = "?";  
    else {  
	int wildpos = patternstr.indexOf("*",pos);
	int questionpos = patternstr.indexOf("?",pos);
	if (wildpos == -1 && questionpos == -1) ret = patternstr.substring(pos);
	else if (wildpos!=-1 && questionpos!=-1) { 
	    if (wildpos < questionpos) ret = patternstr.substring(pos,wildpos);
	    else ret = patternstr.substring(pos,questionpos);
        } else if (wildpos==-1) ret = patternstr.substring(pos,questionpos);
	else if (questionpos==-1) ret = patternstr.substring(pos,wildpos);
    } 
  } catch(Exception e) { ret = ""; }
 return ret;
 }
 
public interface StringFilterable
{
  String getFilterableString ();
}
}
