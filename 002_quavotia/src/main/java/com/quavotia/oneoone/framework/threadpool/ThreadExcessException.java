package com.quavotia.oneoone.framework.threadpool;

/**
 * ThreadPool Exception
 */ 
public class ThreadExcessException extends Exception{}
