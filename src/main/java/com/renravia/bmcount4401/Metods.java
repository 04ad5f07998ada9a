/*
 * Holds static state shared by the activities, such as the turnstile address, language, screen
 * size and label flags, together with stateless helpers for the turnstile protocol. The helpers
 * check an IPv4 address's format, convert between nibbles and chars, verify two kinds of checksum
 * carried in hex text, and map two-char event codes to names. The statics live as long as the
 * process and are filled by MainActivity and BaseActivity.
 */
package com.renravia.bmcount4401;

public class Metods {
   static int WiResolusion;
    static int HiResolusion;
    static Boolean bLeftBt = false;
    static Boolean bRightBt = false;
    static String  Parole="";
    static String  SelectCardNumber ="";
    static final String TAG = "myLogs";

    static String IP ="";
    static String Language ="";

// Checks that the string is a dotted IPv4 address
public static boolean makeSocket(String sIP)        {
    if (sIP.length() == 0) return false;

    sIP = sIP.replace(" ", "");
    int a =0;
    for (int i = 0; i <sIP.length(); i++) {
        if      ( (sIP.charAt(i) ==  '.') )   a++;
        else if ((sIP.charAt(i) >  '9') ||
                 (sIP.charAt(i) <  '0') ) return false;
    }
    if (a != 3) return false;

    String[] parts = sIP.split("\\.");

    // Catches a trailing dot: "1.2.3." has three dots, but split drops the empty last part and
    // leaves three parts.
    if (parts.length != 4) {
        return false;
    }

    for (String part: parts) {
        // Leading zeros parse normally, so "010" counts as 10.
        try    {      a = Integer.parseInt (part);           }
        catch  (NumberFormatException it) {
           return false;       }
           if (a > 255){
               return false;       }
    }
    return true;
}

/**
 * Builds a 16-bit value from the low nibbles of four chars, with the M1 pair as the high byte:
 * '1','2','3','4' gives 0x1234, returned as "4660". Only digit chars map to their own value.
 */
public static String arToDec(char M1M, char M1L, char M2M, char M2L){
    int ii = ((M2M & 0x0f)<<4)  + (M2L & 0x0f) + (
            (((M1M & 0x0f)<<4) + (M1L & 0x0f)  )<<8);

    return String.valueOf(ii);
}

/**
 * Keeps only chars found in the allow list of Latin letters, the listed Cyrillic letters, digits
 * and underscore: "my file.txt" becomes "myfiletxt".
 */
public static String controlStringToFileName(String s) {
    String sOk = "QWERTYUIOPASDFGHJKLZXCVBNM1234567890_qwertyuiopasdfghjklzxcvbnmЙЦУКЕНГШЩЗХЪФЫВАПРОЛДЖЭЯЧСМИТЬБЮйцукенгшщзхъэждлорпавыфячсмитьбю";
    char[] c = s.toCharArray();
    String newStr = "";
    for (int i=0; i<c.length; i++) {
        if(sOk.indexOf(c[i]) != -1)
          newStr = newStr + c[i];
    }
return  newStr;

}
/**
 * Returns two uppercase hex digits of the low byte, where 55 is 'A' minus 10: 0x3C gives "3C".
 */
public static String byToStr(int byData){
char c1 = (char) ((((byData & 0xf0)>>4) + 48 ) > '9' ?  (((byData & 0xf0)>>4) + 55) : (((byData & 0xf0)>>4) + 48));
    char c2 = (char) ((((byData & 0x0f)) + 48 ) > '9' ?  (( (byData & 0x0f) + 55) ) : (((byData & 0x0f))  + 48));
return "" + c1 + c2;
}
    /**
     * Works like byToStr, but nibbles 10 to 15 are offset by 64 and come out as 'J' to 'O': 0x3C
     * gives "3L".
     */
    public static String byToStrNatur(int byData){
        char c1 = (char) ((((byData & 0xf0)>>4) + 48 ) > '9' ?  (((byData & 0xf0)>>4) + 16 + 48) : (((byData & 0xf0)>>4) + 48));
        char c2 = (char) ((((byData & 0x0f)) + 48 ) > '9' ?  ((((byData & 0x0f)) + 16 + 48 )): (((byData & 0x0f) +48 )));
        return "" + c1 + c2;
    }

/**
 * Returns six uppercase hex digits of bits 0 to 23, high byte first: 0x0A1B2C gives "0A1B2C".
 */
static String byToStrEvent(int iData){
        String sOut="";

        char c1 = (char) (((((iData & 0xff0000)>>16)>>4) + 48 ) > '9' ?  ((((iData & 0xff0000)>>16)>>4) + 55) : ((((iData & 0xff0000)>>16)>>4) + 48));
        char c2 = (char) (((((iData & 0xff0000)>>16) & 0x0f) + 48 ) > '9' ?  (((((iData & 0xff0000)>>16) & 0x0f) + 55) ) : (((((iData & 0xff0000)>>16) & 0x0f)  + 48)));
        sOut = ""+ c1 + c2;


        char c3 = (char) (((((iData & 0xff00)>>8)>>4) + 48 ) > '9' ?  ((((iData & 0xff00)>>8)>>4) + 55) : ((((iData & 0xff00)>>8)>>4) + 48));
        char c4 = (char) (((((iData & 0xff00)>>8) & 0x0f) + 48 ) > '9' ?  (((((iData & 0xff00)>>8) & 0x0f) + 55) ) : (((((iData & 0xff00)>>8)  & 0x0f)+48)));
                    sOut =sOut + ""+ c3 + c4;

        char c5 = (char) ((((iData & 0xff)>>4) + 48 ) > '9' ?  (((iData & 0xff)>>4) + 55) : (((iData & 0xff)>>4) + 48));
        char c6 = (char) ((((iData & 0xff) & 0x0f) + 48 ) > '9' ?  ((((iData & 0xff) & 0x0f)  + 55) ) : (((iData & 0xff) & 0x0f)+48));
                    sOut =sOut + ""+ c5 + c6;
    return sOut;
}

/**
 * com holds qu bytes as hex pairs followed by one checksum pair. The sum is a bitwise CRC-8
 * starting at 0 and fed least significant bit first; on feedback it XORs 0x18, shifts and sets bit
 * 7. With qu 0 and com "00" the loop never runs, the sum stays 0 and matches. Non-hex text throws
 * NumberFormatException to the caller.
 */
static boolean controlCRC8(String com, int qu)
{
int lenStr = com.length();

    if(lenStr != (qu*2) + 2)  return false; // Error format CRC

    int CRC8 = 0;
    String s;
    for(int i=0; i<qu; i++) {
        s = com.substring((i*2), ((i*2)+2) );
        int dd = Integer.parseInt(s, 16);
        for(int j=0; j<8; j++) { int fbMix = (CRC8 ^ dd) & 0x01;
            if(fbMix > 0) CRC8 = (CRC8 ^ (0x18)) >> 1 | 0x80;
            else CRC8 = (CRC8 >> 1);
            dd = dd >> 1;
        }
    }

    s = com.substring((qu*2), ((qu*2)+2) );
    int i3= Integer.parseInt(s, 16);

    if(CRC8 == i3 )  return true; // CRC OK
    else return false; // Error CRC

}

/**
 * Chars above '@' count as uppercase hex letters and the others as digits: 'A','F' gives 10*16 +
 * 15 = 175.
 */
public static int strHexToInt( char Mv,  char Lv  ){
    int hex1 = 0;
    int hex2 = 0;
            hex1 = Mv > '@' ? Mv -55 : Mv - 48;
            hex2 = Lv > '@' ? Lv -55 : Lv - 48;
    return (hex1<<4)+hex2;
}

    /**
     * command holds in data chars followed by exactly four hex digits of checksum. The check is a
     * reflected CRC-16 that starts at 0xFFFF, uses polynomial 0x8408 and is complemented at the
     * end; each char contributes its low byte.
     */
    static boolean controlCRC( String command, int in)
    {
int len = command.length();
    if( !(len == (in + 4) ) ) return false;  //Error length  Command

int i1 = 0;

    i1 = Integer.parseInt(command.substring(in), 16);

    int crc = 0xFFFF;
    char c[] = command.toCharArray();

    for (int x = 0 ; x < in ; x++)
    {
        crc ^= (c[x] & 0xFF);
        for (int i = 0 ; i < 8 ; i++)
        {
            if ((crc & 0x0001) == 1)
            {
                crc = (crc >> 1) ^ 0x8408;
            }
            else
            {
                crc = crc >> 1;
            }
        }
    }
    // crc stays within 16 bits, so 0xFFFF - crc is its bitwise complement.
    if((0xFFFF - crc) == i1) // CRC OK
        return true;
    else return false;
}

    /**
     * Codes must match exactly in uppercase; anything unlisted, such as "07" or "0a", gives
     * "Un_event".
     */
    static String eventTab(String ev){
        String  event="Un_event";
        switch(ev) {
            case "01":  event= "Goto_IN";              break;
            case "02":  event= "Goto_OUT";            break;
            case "03":  event= "NO_Goto_IN";        break;
            case "04":  event= "NO_Goto_OUT";      break;

            case "05":  event= "Free_IN";             break;
            case "06":  event= "Free_OUT";           break;
            case "09":  event= "Unknown_IN";       break;
            case "0A":  event= "Unknown_OUT";     break;

            case "0B":  event= "ACT_IN_PL";                      break;
            case "0C":  event= "ACT_OUT_PL";                    break;
            case "0D":  event= "ACT_NO_IN_PL";                break;
            case "0E":  event= "ACT_NO_OUT_PL";              break;

            case "0F":  event= "ACT_IN_MEM_END";       break;
            case "10":  event= "ACT_OUT_MEM_END";     break;
            case "11":  event= "ACT_IN";                      break;
            case "12":  event= "ACT_OUT";                    break;

            case "13":  event= "ACT_NO_IN";                break;
            case "14":  event= "ACT_NO_OUT";              break;
        }
      return event;
    }
}
