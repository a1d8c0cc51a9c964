// Stand-in for the Umeng share SDK's log switch (not served): a plain stand-in; the flag is kept and nothing reads it.
package com.umeng.socialize.utils;

public class Log {
    public static boolean LOG = false;
}
