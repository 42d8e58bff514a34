package com.prirarel.gunmod.Utills;

/**
 * The paste's clipboard state: whether the pasted files are moved, and a lock held while a paste
 * runs so that the state is not cleared under it.
 */
public final class ClipBoard {

    private static boolean isMove = false;
    private static boolean isLocked = false;

    private ClipBoard() {
    }

    public static boolean isMove() {
        return isMove;
    }

    public static void lock() {
        isLocked = true;
    }

    public static void unlock() {
        isLocked = false;
    }

    public static void clear() {
        if (!isLocked) {
            isMove = false;
        }
    }
}
