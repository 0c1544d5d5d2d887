/*
 * Maps small numeric codes to encoded type values whose upper 16 bits hold a group: mission codes
 * fall in group 1 and card codes in group 2. getTypeGroup recovers that group with a right shift.
 * Unknown codes throw TypeMismatchException, which shows the bad code in hex.
 */
package com.dravavel.apphypnotist.ShutFinishAd.card;

public class CardTypes {

    /**
     * Accepts 1 to 6, but not in order: 3 gives 0x010006 and 5 gives 0x010003. Any other input
     * throws.
     */
    public static int encodeMissionType(int type) {
        switch (type) {
            case 1:
                return 0x010001;
            case 2:
                return 0x010002;
            case 3:
                return 0x010006;
            case 4:
                return 0x010005;
            case 5:
                return 0x010003;
            case 6:
                return 0x010004;
            default:
                throw new TypeMismatchException(type);
        }
    }

    /**
     * Codes 1 to 5 map in order; for example, 3 gives 0x020003, which getTypeGroup turns into 2.
     */
    public static int encodeCardType(int type) {
        switch (type) {
            case 1:
                return 0x020001;
            case 2:
                return 0x020002;
            case 3:
                return 0x020003;
            case 4:
                return 0x020004;
            case 5:
                return 0x020005;
            default:
                throw new TypeMismatchException(type);
        }
    }

    // The upper 16 bits of an encoded type hold its group
    public static int getTypeGroup(int type) {
        return type >> 16;
    }

    public static class TypeMismatchException extends RuntimeException {
        public TypeMismatchException(int type) {
            super("type not match, type: " + Integer.toHexString(type));
        }
    }
}
