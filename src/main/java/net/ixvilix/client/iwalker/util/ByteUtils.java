/*
 * Converts between byte arrays and 16- or 32-bit integers in either byte order, and between byte
 * arrays and hex text. The readers mask each byte with 0xff before shifting, so a negative byte's
 * sign extension does not spill into the other bits.
 */
package net.ixvilix.client.iwalker.util;

public class ByteUtils {
    
    /**
     * big-endian
     * 
     */
    public static short readShortBE(byte[] i,int pos) {
        // Example: bytes 0x12, 0x34 give 0x1234, and bytes 0xFF, 0xFE give 0xFFFE, which the short
        // cast turns into -2.
        int a = (i[pos]) &0x00ff;
        int b = ((short)i[pos+1]) & 0x00ff;
        a = (a<<8) | b;
        return (short) a;
    }

    /**
     * little-endian
     * 
     */
    public static short readShortLE(byte[] i,int pos) {
        int a = (i[pos]) &0x00ff;
        int b = ((short)i[pos+1]) & 0x00ff;
        // Here the second byte is the high one, so 0x12, 0x34 give 0x3412.
        a = (b<<8) | a;
        return (short) a;
    }
    
    public static void writeIntBE(byte[] buf,int values,int pos) {
        // The most significant byte goes first, and each byte cast keeps only the low 8 bits of
        // its shift, so 0x01020304 writes 01 02 03 04 starting at pos.
        buf[pos +  0] = (byte) (values >> 24);  
        buf[pos +  1] = (byte) (values >> 16);  
        buf[pos +  2] = (byte) (values >>  8);  
        buf[pos +  3] = (byte) (values >>  0); 

    }

    public static int readIntBE(byte[] values,int pos) {
        // This is the inverse of writeIntBE; the first byte lands in the sign bit, so FF FF FF FE
        // reads as -2.
        return ((0xff & values[pos + 0]) << 24) 
                | ((0xff & values[pos + 1]) << 16) 
                | ((0xff & values[pos + 2]) << 8)
                | ((0xff & values[pos + 3]) << 0);

    }
    
    public static byte[] hexToBytes(String hexString) {  
        if (hexString == null || hexString.equals("")) {
            return null;  
        }  
        hexString = hexString.toUpperCase();  
        // An odd digit count gets a leading zero, so "ABC" is read as "0ABC" and yields 0x0A,
        // 0xBC.
        if(hexString.length()/2*2!=hexString.length()){
            hexString = "0"+hexString;
        }
        int length = hexString.length() / 2;  
        char[] hexChars = hexString.toCharArray();  
        byte[] d = new byte[length];  
        for (int i = 0; i < length; i++) {  
            int pos = i * 2;  
            d[i] = (byte) (hexCharToNibble(hexChars[pos]) << 4 | hexCharToNibble(hexChars[pos + 1]));  
        }  
        return d;  
    }  
   
    /** 
    * Convert char to byte 
    * @param c char 
    * @return byte 
    */  
  private static byte hexCharToNibble(char c) {  
       return (byte) "0123456789ABCDEF".indexOf(c);  
  }  
  
    /**
     * byte[] 转为十六进制字符串
     */
    public static String bytesToHex(byte[] data){  
       
      StringBuilder stringBuilder = new StringBuilder("");  
      if (data == null || data.length <= 0) {  
       return null;  
      }  
      for (int i = 0; i < data.length; i++) {  
       int v = data[i] & 0xFF;  
       String hv = Integer.toHexString(v);  
       // toHexString gives lower-case digits without padding, so bytes below 16 get a leading 0
       // and 0x0A becomes "0a".
       if (hv.length() < 2) {  
        stringBuilder.append(0);  
       }  
       stringBuilder.append(hv);  
      }  
      return stringBuilder.toString();  
    }  
}
