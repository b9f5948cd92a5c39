/*
 * Describes a failure as an ErrorCode plus optional text. getDesc returns the stored text and
 * otherwise asks the native nErrorDesc for the code's text, so the native library must be loaded
 * before an error without text is queried.
 */
package us.renbenix.aisdk.components.data;

public class AIError {

    public enum ErrorCode {
         /**
          * The numbers are not contiguous: UNKNOWN is -1 and OTHER is 100, and the int constructor
          * maps raw codes by these values.
          */
         UNKNOWN    (-1)
        ,PARAM       (1)
        ,DATA        (2)
        ,AUTHORITY   (3)
        ,MODEL       (4)
        ,RESULT      (5)
        ,EXECUTING   (6)
        ,CANCELED    (7)
        ,UNSUPPORTED (8)
        ,OTHER      (100)
        ;

        private int value;
        ErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    public ErrorCode     code = ErrorCode.UNKNOWN;
    private String  desc;

    /**
     * Maps a raw code to its ErrorCode, UNKNOWN when none matches.
     */
    public AIError(int code, String desc) {
        // Preset before the scan, so a raw code of 4 gives MODEL while 42 stays UNKNOWN.
        this.code = ErrorCode.UNKNOWN;
        ErrorCode[] allCodes = ErrorCode.values();
        for (ErrorCode c : allCodes) {
            if (c.value == code) {
                this.code = c;
                break;
            }
        }
        this.desc = desc;
    }

    /**
     * desc stays null here, so getDesc falls back to the native text for this code.
     */
    public AIError(ErrorCode code) {
        this.code = code;
    }

    public AIError(ErrorCode code, String desc) {
        this.desc = desc;
        this.code = code;
    }

    public String getDesc() {
        if (this.desc != null) {
            return this.desc;
        } else {
            return nErrorDesc(this.code.getValue());
        }
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }

    private static native String nErrorDesc(int code);
}
