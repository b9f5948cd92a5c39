/*
 * Turns native return codes into exceptions: handleException throws a MegviiException named after
 * the code for 1, 2 or 3, and returns quietly for 0 or any other value.
 */
package com.megvii.api;

import com.megvii.api.exception.MegviiException;

/**
 * The common class for the result code.
 */
public final class Common {
	/**
	 * invalid argument
	 */
    public static final int MG_RETCODE_INVALID_ARGUMENT = 1;
    /**
	 * invalid handle
	 */
    public static final int MG_RETCODE_INVALID_HANDLE = 2;
    /**
	 * index out of range
	 */
    public static final int MG_RETCODE_INDEX_OUT_OF_RANGE = 3;
    /**
	 * OK
	 */
    public static final int MG_RETCODE_OK = 0;
    
    static void handleException(int retcode) throws MegviiException {
    	switch (retcode) {
    	case MG_RETCODE_INVALID_ARGUMENT:
    		throw new MegviiException("MG_INVALID_ARGUMENT");
    	case MG_RETCODE_INVALID_HANDLE:
    		throw new MegviiException("MG_INVALID_HANDLE");
    	case MG_RETCODE_INDEX_OUT_OF_RANGE:
    		throw new MegviiException("MG_INDEX_OUT_OF_RANGE");
 
    	// Any code not listed above, including negatives or values above 3, counts as success.
    	default:
    			return;
    	}
    }
}
