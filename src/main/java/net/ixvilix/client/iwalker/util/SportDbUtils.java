/*
 * Provides locale helpers, read-only lookups against the app's local walk database, and number and
 * text formatters for display. Every lookup except countHiddenComments opens its own readable
 * SqlDatabase through WalkDatabaseHelper, runs one query, and closes the cursor and the database
 * in finally. In those lookups an exception is printed and a default result comes back instead:
 * null, false or 0. countHiddenComments instead uses a handle owned by the caller, leaves it open
 * and does not catch errors. Several queries are limited to the current user through
 * ImoreApp.getUid.
 */
package net.ixvilix.client.iwalker.util;

import android.content.Context;
import android.database.Cursor;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.ixvilix.client.iwalker.ImoreApp;
import api.endpoint.SportUploadApi.SportRecord;
import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;

public class SportDbUtils {
    /**
     * 是否是中文
     * @param context
     * @return
     */
    public static boolean isChinese(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // getLanguage holds only the language part of the locale, so zh_CN and zh_TW both count as
        // Chinese.
        if (language.endsWith("zh")) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * 中文环境返回第一个值;其他环境返回第二个值,第二个值为空时返回第一个值
     * @param context
     * @param zh
     * @param en
     * @return
     */
    public static String pickLocalized(Context context, String zh, String en) {
        // Returns zh when the language ends with "zh". Otherwise it returns en, unless en is
        // null, empty or the literal "null", in which case it returns zh.
        boolean isCh = isChinese(context);
        if (isCh) {
            return zh;
        } else {
            if (en != null && !"".equals(en) && !"null".equals(en)) {
                return en;
            } else {
                return zh;
            }
        }
    }
    public static String langParam(Context context) {
        boolean isCh = isChinese(context);
        if (isCh) {
            // The fragment carries its own leading '&', so it is meant to be appended to a URL
            // that already has parameters.
            return "&lang=zh";
        } else {
            return "&lang=en";
        }
    }
    public static String getCertStatus(String id, Context context) {
        SqlDatabase db = null;
        Cursor cr = null;
        try {
            db = WalkDatabaseHelper.openReadable(context);
            cr = db.query("select iscert from wproject where id = ? ",
                    new String[] {
                            id
                    });

            // The first matching row's iscert value is returned at once; no rows, or any error,
            // give null.
            while (cr.moveToNext()) {
                return cr.getString(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cr != null) {
                cr.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return null;

    }
    
    /**
     * 是否有未结束的运动
     * @param context
     * @return
     */
    public static Boolean hasUnfinishedSport(Context context) {
        SqlDatabase db = null;
        Cursor cr = null;
        try {
            db = WalkDatabaseHelper.openReadable(context);
            // Any row for this user whose status is not '1' counts as unfinished. Only the
            // existence of a row is checked, and no values are read.
            cr = db.query("select status from sport_info where status<>'1' and usr_id=? ",
                    new String[] {
                            ImoreApp.getUid(context)
                    });

            if (cr.moveToNext()) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cr != null) {
                cr.close();
            }
            if (db != null) {
                db.close();
            }
        }
        // This is reached only when the query throws, so an error reads as no unfinished sport.
        return false;
    }
    
    
    
    /**
     * 
     * @param context
     * @param uid
     * @return
     */
    public static Boolean hasSportRecord(Context context,String uid) {
        SqlDatabase db = null;
        Cursor cr = null;
        try {
            db = WalkDatabaseHelper.openReadable(context);
            // Any row for uid, whatever its status, makes the result true.
            cr =db.query("select status from sport_info where  usr_id=? ", new String[]{uid});

            if( cr.moveToNext()){
                return true;
            }else {
                return false;
            }
           
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally{
            if(cr!=null){
                cr.close();
            }
            if(db!=null){
                db.close();
            }
        }
        return false;
    }
    
    /**
     * 
     * @param context
     * @param uid
     * @return
     */
    public static int getFirstStartTime(Context context,String uid) {
        SqlDatabase db = null;
        Cursor cr = null;
        int startTime=0;
        try {
            db = WalkDatabaseHelper.openReadable(context);
            // Ascending order puts the earliest start_time first, so the first row holds it. No
            // rows, or an exception, give 0.
            cr =db.query("select start_time from sport_info where usr_id=? order by start_time asc", new String[]{uid});

            if( cr.moveToNext()){
               startTime = cr.getInt(0);
            }else {
                return 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        finally{
            if(cr!=null){
                cr.close();
            }
            if(db!=null){
                db.close();
            }
        }
        return startTime;
    }
    

    public static Boolean isTimeSlotFree(Context context,long startTime) {
        // The millisecond argument is turned into minutes so the query can compare it with
        // start_time and start_time+time. The window ends 1440 minutes later.
        long startMinute = startTime / 60000;
        SqlDatabase db =null;
        Cursor cr=null;
        try {
            db = WalkDatabaseHelper.openReadable(context);
            // A record blocks the slot only if it starts at or after startMinute and ends by
            // startMinute+1440. For example, 120,000,000 ms gives startMinute 2000 and the window
            // 2000 to 3440.
            cr = db.query("select start_time from sport_info where " + "" +
                    "(start_time>="+startMinute+" and start_time+time<="+ (startMinute + 60 * 24)+") " +
                            "and usr_id=? ", new String[]{ImoreApp.getUid(context)});
            
            if(cr.moveToNext()){
                return false;
            }else{
                return true;
            }
        
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally{
            if(cr!=null){
                cr.close();
            }
            if(db!=null){
                db.close();
            }
        }
        // This is reached only on an exception, so an error reports the slot as taken.
        return false;
    }
    
    
    

    
    /**
     * 读取status为0且AMOUNT大于0的运动记录
     * @param uploadAll 为-1时最多读取500条,否则最多100条.
     * @param context
     * @return
     */
    public static List loadUnuploadedSports(Context context,int uploadAll) {
        SqlDatabase db = null;
        Cursor cursor = null;
        List list = null;
        try {
            
            String count = "100";
            // When uploadAll is -1 the row limit rises from 100 to 500. The limit is spliced into
            // the SQL text, not bound as a parameter.
            if (uploadAll==-1) {
                count = "500";
            }
            
            db = WalkDatabaseHelper.openReadable(context);
            // Only rows with status '0' and a positive AMOUNT are read, oldest first, so a batch
            // holds the earliest pending records.
            cursor = db.query("select AMOUNT,start_time,time,src,type from sport_info where status='0' and AMOUNT>0 and usr_id = ? order by start_time asc limit 0,"+count, new String[] {
                ImoreApp.getUid(context)
            });

            SportRecord vo;
            list = new ArrayList<SportRecord>();
            // Columns are read by position, so the setters must follow the select list order, with
            // start_time going to setStat.
            while (cursor.moveToNext()) {
                vo = new SportRecord(context);
                vo.setAmount(cursor.getString(0));
                vo.setStat(cursor.getString(1));
                vo.setTime(cursor.getString(2));
                vo.setSource(cursor.getString(3));
                vo.setType(cursor.getString(4));
                list.add(vo);
            }
           
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        // The result is an empty list when nothing matches. It is null if opening the database or
        // querying fails, since the list is created after the query.
        return list;
    }
    
    
    
    
    /**
     * The lookup works like getCertStatus but returns share_content of the first matching wproject
     * row, or null.
     */
    public static String getShareContent(String id, Context context) {
        SqlDatabase db = null;
        Cursor cr = null;
        try {
            db = WalkDatabaseHelper.openReadable(context);
            cr = db.query("select share_content from wproject where id = ? ",
                    new String[] {
                        id
                    });

            while (cr.moveToNext()) {
                return cr.getString(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cr != null) {
                cr.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return null;

    }
    
    /**
     * 获取没有显示的消息的条数
     * @param context
     * @param db
     * @return
     */
    public synchronized static int countHiddenComments(Context context, SqlDatabase db) {
        // Only the cursor is closed here, and the caller's db stays open. synchronized makes
        // callers take turns on the SportDbUtils class lock.
        Cursor cr = db.query("select count(nc.id) from NLQ_COMMENT  nc where " + " nc.show = '0' "
                + "and nc.muid = ?", new String[] {
            ImoreApp.getUid(context)
        });
        try {
            if(cr.moveToNext()){
                return cr.getInt(0);
            }
        } finally {
            cr.close();
        }
        
        // A count query always yields one row, so this 0 is only a fallback.
        return 0;
    }

   /**
    *	取小数点后两位值,四舍五入
    * @param result
    * @return
    */
    public static double roundTwoDecimals(double result) {
        // The value is formatted to two places with HALF_UP and then parsed back through
        // BigDecimal; for example, 12.3456 formats to "12.35" and returns 12.35. The pattern has
        // no grouping separator, so BigDecimal can parse the formatted text.
        DecimalFormat df = new DecimalFormat( "########0.00"); 
        df.setRoundingMode(RoundingMode.HALF_UP);
        //保留两位小数点  
        BigDecimal bd  =  new BigDecimal(df.format(result));
        bd=bd.setScale(2,BigDecimal.ROUND_HALF_UP);  
        return bd.doubleValue();
    }
    
    
    public static String formatMoney(double money) {
        // Thousands are grouped and two decimals are always shown, so in an English locale
        // 1234567.5 gives "1,234,567.50".
        DecimalFormat df = new DecimalFormat( "###,###,##0.00");
        String result;
        if (money == 0.0) {
            result = "0.00";
        } else {
            result = df.format(money);
        }
        
        return result;
    }

    public static String formatMoneyString(String s) {

        DecimalFormat df = new DecimalFormat( "###,###,##0.00");

        String result;
        // Null, empty or the literal "null" map to "0.00". Any other text must parse as a double,
        // or parseDouble throws NumberFormatException.
        if (s == null || "null".equals(s) || "".equals(s)) {
            result = "0.00";
        } else if (Double.parseDouble(s) == 0) {
            result = "0.00";
        } else {
            double money = Double.parseDouble(s);
            result = df.format(money);
        }

        return result;

    }
    /**
     * Cuts description to num characters. If that cut leaves a '{' unclosed, it copies up to 5
     * more characters and stops after the first '}'. For example, "ab{cdef}gh" with num 4 takes
     * "ab{c", counts one open brace, then adds "def}" and returns "ab{cdef}". Strings no longer
     * than num come back unchanged.
     */
    public static String truncateKeepingBraces(String description, int num) {
        if (description.length()>num) {
            
            int nBracket = 0;
            int max = num + 5;
            StringBuffer sb = new StringBuffer();
            
            for (int i = 0; i < num; i++) {
                char c = description.charAt(i);
                sb.append(c);
                if (c == '{') {
                    nBracket++;
                }else if(c == '}'){
                    // nBracket holds the net count of open braces. If it ends at zero or below, no
                    // extra characters are added.
                    nBracket--;
                }
                
            }
            
            //如果括号开头了就要加一个括号语句,以保证正确.
            if(nBracket>0){
                // Since max is num + 5, only indices num to num+4 are tried; with no '}' among
                // them, the result still ends inside the brace.
                for (int i = num; i < description.length() && i != max; i++) {
                    char c = description.charAt(i);
                    sb.append(c);
                    if (c== '}') {
                        break;
                    }
                }
            }
            
            description = sb.toString();
        }
        
        return description;
    }
}
