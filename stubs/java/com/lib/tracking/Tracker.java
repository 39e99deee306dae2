// Stand-in for an outside tracking SDK (com.lib.tracking): the code only constructs it.
package com.lib.tracking;

public class Tracker {
}
