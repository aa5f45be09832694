/*
 * Gives the app one SQLite database of questions and of the user's saved copies of them. The
 * subject, chapter, A1A2, A3A4, A3A4att, B1 and B1att tables are only read here, while the wrong
 * and collect table families are written, filtered and emptied. Each data method opens the
 * database through the helper, runs one query, insert, update or fixed series of deletes, copies
 * rows into Strings, ints or User objects, closes the cursor and the database, and returns. Saved
 * copies are header rows (a statement, or options A to E) and child rows holding their header's
 * ID, and each row inserted here carries tixing, kemu and leixing for filtering.
 */
package com.gardarex.medical;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper is used here only to open the named file and track its version number; no table
 * is created or altered anywhere in this class.
 */
public class DBHelperlocal extends SQLiteOpenHelper {
    /**
     * Name of the single-stem copy table, read through this field by AddUser, updatewrong,
     * updatewrong1, GetUser11(), GetUser12, GetUser122, GetUser1222, delete and deletewrong. Get1
     * and the three deletewrong sweeps spell the same table as the literal "wrong", so this value
     * and those literals must stay equal or reads and writes would land in different tables.
     */
    private String DB_TABLENAME="wrong";//错题表名
    /**
     * Name of the collect table, used through this field by AddUser1, update, update1, update2,
     * getUser, GetUser() and deletecollect, while GetUser1, GetUser11(String), GetUser111, Get and
     * the deletecollect sweeps write "collect" directly; the two spellings have to match.
     */
    private String DB_TABLECOLLECT="collect";//收藏表名
    /**
     * This is shared state, written only by getChapterNames and kept between calls.
     */
    String[] chapterNames;

    /**
     * dataname is the file name the helper opens, version 2 is recorded for it, and the null
     * factory gives default cursors. Because onCreate and onUpgrade do nothing, every table a
     * method names must already exist in that file; querying a missing table throws an
     * SQLiteException.
     */
    public DBHelperlocal(Context context,String dataname) {
        super(context, dataname, null, 2);
    }

    /**
     * The helper calls this only when the file has no recorded version yet; since it creates
     * nothing, a brand-new empty file stays without tables and every later query on it fails.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Runs when the file's stored version is below 2; the helper still stamps version 2
     * afterwards, so existing tables and rows pass through unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public String[] getSubjectNames()
    {
        // Only the name column is fetched, which is why the loop reads index 0.
        String[] columns={"name"};
        SQLiteDatabase db=this.getReadableDatabase();
        // No selection and no ORDER BY, so every subject row comes back, parents and children
        // alike, in whatever order SQLite yields.
        Cursor cursor=db.query("subject",columns,null,null,null,null,null);
        // getCount runs the query and gives the exact row count, so the array is sized once and
        // the loop fills it without ever writing past its end; for 3 rows, indexes 0, 1 and 2 are
        // set, and an empty table yields a zero-length array rather than null.
        int count=cursor.getCount();
        String[] names=new String[count];
        int i=0;
        while(cursor.moveToNext()){
            names[i]=cursor.getString(0);
            i++;
        }
        cursor.close();
        // Closing the database at the end of each call means no connection is held between calls;
        // the next method reopens it through the helper.
        db.close();
        return names;
    }
    //A1A2错题以及相应试题
    public long AddUser(User user){
        // Copies twelve User fields into a new row of the wrong table; no ID is put, so any ID the
        // row gets comes from the table itself. getReadableDatabase normally hands back the same
        // writable database as getWritableDatabase, which is what lets this insert go through.
        SQLiteDatabase db=this.getReadableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("body",user.getBody());
        cv.put("A",user.getA());
        cv.put("B",user.getB());
        cv.put("C",user.getC());
        cv.put("D",user.getD());
        cv.put("E",user.getE());
        cv.put("tixing",user.getTixing());
        cv.put("chapterID",user.getChapterID());
        cv.put("rightAnswer",user.getRightAnswer());
        cv.put("des",user.getDes());
        cv.put("kemu",user.getKemu());
        cv.put("leixing",user.getLeixing());
        // insert returns the new row's ID, or -1 when SQLite rejects the row, so a caller can test
        // for -1 to know the copy was not stored.
        long l=db.insert(DB_TABLENAME,null,cv);
        db.close();
        return l;
    }

    //A3A4收藏以及相应小题
    public long Adda3a4collect(User user){
        // Stores only the header of a shared-stem item: its statement and the three labels. Its
        // sub-questions go in through Adda3a4attcollect and are later found by
        // GetUsera3a4collectatt only when their collecta3a4ID equals this header's ID, which this
        // method returns or a3a4(statement) finds again.
        SQLiteDatabase db=this.getReadableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("statement",user.getStatement());
        cv.put("tixing",user.getTixing());
        cv.put("kemu",user.getKemu());
        cv.put("leixing",user.getLeixing());
        long l=db.insert("collecta3a4",null,cv);
        db.close();
        return l;
    }
    //B1收藏
    public long Addb1collect(User user){
        // Stores a B1 header: the five options A to E and the three labels, with no stem or
        // answer. Its items go in through AddB1attcollect and are tied to it by collectB1ID;
        // b1(String) recovers this header's ID from the text of option A.
        SQLiteDatabase db=this.getReadableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("A",user.getA());
        cv.put("B",user.getB());
        cv.put("C",user.getC());
        cv.put("D",user.getD());
        cv.put("E",user.getE());
        cv.put("tixing",user.getTixing());
        cv.put("kemu",user.getKemu());
        cv.put("leixing",user.getLeixing());
        long l=db.insert("collectB1",null,cv);
        db.close();
        return l;
    }
    //A3A4收藏
    public long Adda3a4attcollect(User user){
        // Stores one sub-question of a collected shared-stem item with its own body, options,
        // answer, des and labels. GetUsera3a4collectatt selects children by collecta3a4ID, so the
        // value in user.getCollecta3a4ID() decides which header this row is listed under; a value
        // matching no header leaves the row reachable only through the unfiltered reads.
        SQLiteDatabase db=this.getReadableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("body",user.getBody());
        cv.put("A",user.getA());
        cv.put("B",user.getB());
        cv.put("C",user.getC());
        cv.put("D",user.getD());
        cv.put("E",user.getE());
        cv.put("collecta3a4ID",user.getCollecta3a4ID());
        cv.put("rightAnswer",user.getRightAnswer());
        cv.put("des",user.getDes());
        cv.put("kemu",user.getKemu());
        cv.put("leixing",user.getLeixing());
        cv.put("tixing",user.getTixing());
        long l=db.insert("collecta3a4att",null,cv);
        db.close();
        return l;
    }
    //B1收藏
    public long AddB1attcollect(User user){
        // Stores one B1 item with body, answer, des and labels, tied to a collectB1 header through
        // collectB1ID; the row has no option columns, as the options are kept only on the header
        // written by Addb1collect.
        SQLiteDatabase db=this.getReadableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("body",user.getBody());
        cv.put("collectB1ID",user.getCollectB1ID());
        cv.put("rightAnswer",user.getRightAnswer());
        cv.put("des",user.getDes());
        cv.put("leixing",user.getLeixing());
        cv.put("kemu",user.getKemu());
        cv.put("tixing",user.getTixing());
        long l=db.insert("collectB1att",null,cv);
        db.close();
        return l;
    }
    //B1错题
    public long AddB1(User user){
        // Same column set as Addb1collect but written to wrongB1; B1(String) later returns this
        // header's ID from option A, and child items added with AddB1att point back to it through
        // wrongB1ID.
        SQLiteDatabase db=this.getReadableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("A",user.getA());
        cv.put("B",user.getB());
        cv.put("C",user.getC());
        cv.put("D",user.getD());
        cv.put("E",user.getE());
        cv.put("tixing",user.getTixing());
        cv.put("kemu",user.getKemu());
        cv.put("leixing",user.getLeixing());
        long l=db.insert("wrongB1",null,cv);
        db.close();
        return l;
    }
    //A3A4错题
    public long Adda3a4(User user){
        // Same header shape as Adda3a4collect, written to wronga3a4; wronga3a4(String) finds this
        // row's ID again by statement.
        SQLiteDatabase db=this.getReadableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("statement",user.getStatement());
        cv.put("tixing",user.getTixing());
        cv.put("kemu",user.getKemu());
        cv.put("leixing",user.getLeixing());
        long l=db.insert("wronga3a4",null,cv);
        db.close();
        return l;
    }
    //A3A4错题
    public long Adda3a4att(User user){
        // Writes one sub-question into wronga3a4att. Its link column wronga3a4ID is filled from
        // user.getCollecta3a4ID(), and GetUsera3a4wrongatt selects children on that column, so
        // that User field must hold the wronga3a4 header's ID before this call for the row to be
        // listed under its header.
        SQLiteDatabase db=this.getReadableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("body",user.getBody());
        cv.put("A",user.getA());
        cv.put("B",user.getB());
        cv.put("C",user.getC());
        cv.put("D",user.getD());
        cv.put("E",user.getE());
        cv.put("wronga3a4ID",user.getCollecta3a4ID());
        cv.put("rightAnswer",user.getRightAnswer());
        cv.put("des",user.getDes());
        cv.put("leixing",user.getLeixing());
        cv.put("kemu",user.getKemu());
        cv.put("tixing",user.getTixing());
        long l=db.insert("wronga3a4att",null,cv);
        db.close();
        return l;
    }
    //B1错题
    public long AddB1att(User user){
        // Writes one B1 item into wrongB1att linked by wrongB1ID; GetUserb1attwrong(id) later
        // returns exactly the items whose wrongB1ID equals id.
        SQLiteDatabase db=this.getReadableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("body",user.getBody());
        cv.put("wrongB1ID",user.getWrongB1ID());
        cv.put("rightAnswer",user.getRightAnswer());
        cv.put("des",user.getDes());
        cv.put("leixing",user.getLeixing());
        cv.put("kemu",user.getKemu());
        cv.put("tixing",user.getTixing());
        long l=db.insert("wrongB1att",null,cv);
        db.close();
        return l;
    }
    //A1A2改错题类型
    public int updatewrong(User user){
        // Rewrites only the leixing of the wrong row whose ID equals user.getID(); all other
        // columns keep their values. update returns how many rows changed, so a present ID gives 1
        // and an absent one gives 0, for example ID 5 after delete(5) has run.
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("leixing",user.getLeixing());
        // The ID is bound to the ? placeholder as text; when the ID column has integer affinity
        // SQLite converts the bound "5" before comparing, so it still matches the stored 5.
        String where=" ID=? ";
        String[] wherevalue={String.valueOf(user.getID())};
        int a=db.update(DB_TABLENAME,cv,where,wherevalue);
        db.close();
        return a;
    }
    /**
     * The kemu counterpart of updatewrong, with the same ID match and the same changed-row count;
     * only the wrong table is touched, so rows in wronga3a4, wrongB1 and their child tables keep
     * their earlier kemu.
     */
    public int updatewrong1(User user){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("kemu",user.getKemu());
        String where=" ID=? ";
        String[] wherevalue={String.valueOf(user.getID())};
        int a=db.update(DB_TABLENAME,cv,where,wherevalue);
        db.close();
        return a;
    }

    //A1A2改收藏类型以及科目
    public int update(User user){
        // Sets leixing on one collect row found by ID and returns 1 or 0 like updatewrong; the
        // collecta3a4 and collectB1 tables and their child tables are not changed by any update
        // method in this class.
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("leixing",user.getLeixing());
        String where=" ID=? ";
        String[] wherevalue={String.valueOf(user.getID())};
        int a=db.update(DB_TABLECOLLECT,cv,where,wherevalue);
        db.close();
        return a;
    }
    /**
     * kemu version of update, on the same table with the same ID key and the same changed-row
     * count.
     */
    public int update2(User user){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("kemu",user.getKemu());
        String where=" ID=? ";
        String[] wherevalue={String.valueOf(user.getID())};
        int a=db.update(DB_TABLECOLLECT,cv,where,wherevalue);
        db.close();
       return a;
    }
    //改收藏类型
    public int update1(User user){
        // Writes the separate leixinga column rather than leixing, so the leixing filters and the
        // deletecollectleixing sweep do not see this value; the collect table must have a leixinga
        // column or update throws.
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("leixinga",user.getLeixinga());
        String where=" ID=? ";
        String[] wherevalue={String.valueOf(user.getID())};
        int a=db.update(DB_TABLECOLLECT,cv,where,wherevalue);
        db.close();
        return a;
    }
    //A1A2收藏
    public long AddUser1(User user){
        // Collect-table twin of AddUser: the same twelve columns, listed in another order, which
        // makes no difference to insert; returns the new row ID or -1.
        SQLiteDatabase db=this.getReadableDatabase();
        ContentValues cv=new ContentValues();
        cv.put("body",user.getBody());
        cv.put("A",user.getA());
        cv.put("B",user.getB());
        cv.put("C",user.getC());
        cv.put("D",user.getD());
        cv.put("E",user.getE());
        cv.put("tixing",user.getTixing());
        cv.put("kemu",user.getKemu());
        cv.put("leixing",user.getLeixing());
        cv.put("chapterID",user.getChapterID());
        cv.put("rightAnswer",user.getRightAnswer());
        cv.put("des",user.getDes());
        long l=db.insert(DB_TABLECOLLECT,null,cv);
        db.close();
        return l;
    }

    /**
     * Returns the body text of every collect row as an array sized by getCount, in the order
     * SQLite yields; it differs from GetUser() in returning Strings only, not User objects.
     */
    public String[] getUser()
    {
        String[] columns={"body"};
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query(DB_TABLECOLLECT,columns,null,null,null,null,null);
        int count=cursor.getCount();
        String[] names=new String[count];
        int i=0;
        while(cursor.moveToNext()){
            names[i]=cursor.getString(0);
            i++;
        }
        cursor.close();
        db.close();
        return names;
    }
    /**
     * Reads every collecta3a4 header but keeps only leixing in each User, so the list length is
     * the number of headers and only their labels are usable; the overload Geta3a4(String) reads
     * wronga3a4 instead.
     */
    public List<User> Geta3a4(){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("collecta3a4",null,null,null,null,null,null);
        // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop body
        // never runs and an empty list is returned; with rows, each pass reads the current row and
        // then advances until the cursor passes the last one.
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();

            // getColumnIndex gives -1 for a column the table lacks, and reading index -1 throws,
            // so every name read from the cursor in these methods must be a real column of the
            // queried table.
            user.setLeixing(cursor.getString(cursor.getColumnIndex("leixing")));

            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }
    //收藏查询
    public List<User> GetUser(){
        // Lists every collect row with chapterID, tixing, leixing, kemu, ID and body; options,
        // answer and des stay at the User defaults, so GetUser1, GetUser11(String) or GetUser111
        // are the reads that fill them.
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query(DB_TABLECOLLECT,null,null,null,null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setChapterID(cursor.getInt(cursor.getColumnIndex("chapterID")));
            user.setTixing(cursor.getString(cursor.getColumnIndex("tixing")));
            user.setLeixing(cursor.getString(cursor.getColumnIndex("leixing")));
            user.setKemu(cursor.getString(cursor.getColumnIndex("kemu")));
            user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
            user.setBody(cursor.getString(cursor.getColumnIndex("body")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }


    /**
     * One User per collecta3a4 header holding only tixing, leixing and kemu; with no ID or
     * statement copied, an item cannot be opened from this list alone.
     */
    public List<User> Getcollecta3a4(){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("collecta3a4",null,null,null,null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setTixing(cursor.getString(cursor.getColumnIndex("tixing")));
            user.setLeixing(cursor.getString(cursor.getColumnIndex("leixing")));
            user.setKemu(cursor.getString(cursor.getColumnIndex("kemu")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * The same three labels, one User per collectB1 header.
     */
    public List<User> Getcollectb1(){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("collectB1",null,null,null,null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setTixing(cursor.getString(cursor.getColumnIndex("tixing")));
            user.setLeixing(cursor.getString(cursor.getColumnIndex("leixing")));
            user.setKemu(cursor.getString(cursor.getColumnIndex("kemu")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * The same three labels for each wronga3a4 header.
     */
    public List<User> Getwronga3a4(){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("wronga3a4",null,null,null,null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setTixing(cursor.getString(cursor.getColumnIndex("tixing")));
            user.setLeixing(cursor.getString(cursor.getColumnIndex("leixing")));
            user.setKemu(cursor.getString(cursor.getColumnIndex("kemu")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * The same three labels for each wrongB1 header; the overload Getwrongb1(String) instead
     * matches on option A.
     */
    public List<User> Getwrongb1(){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("wrongB1",null,null,null,null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setTixing(cursor.getString(cursor.getColumnIndex("tixing")));
            user.setLeixing(cursor.getString(cursor.getColumnIndex("leixing")));
            user.setKemu(cursor.getString(cursor.getColumnIndex("kemu")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Every row of the wrong table with chapterID, tixing, leixing, kemu and ID but no body; the
     * overload GetUser11(String) is a different query on the collect table.
     */
    public List<User> GetUser11(){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query(DB_TABLENAME,null,null,null,null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setChapterID(cursor.getInt(cursor.getColumnIndex("chapterID")));
            user.setTixing(cursor.getString(cursor.getColumnIndex("tixing")));
            user.setLeixing(cursor.getString(cursor.getColumnIndex("leixing")));
            user.setKemu(cursor.getString(cursor.getColumnIndex("kemu")));
            user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }



    /**
     * Names of the subjects whose parentID equals id; for id 3 the bound value is "3" and the
     * result holds the children of subject 3, while an id with no children gives a zero-length
     * array.
     */
    public String[] getSubjectNamesByParent(int id)
    {


        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("subject", new String[]{"name"}, "parentID = ? ", new String[]{String.valueOf(id)}, null, null, null);
        int count=cursor.getCount();

        String[] names=new String[count];
        int i=0;
        while(cursor.moveToNext()){
            names[i]=cursor.getString(0);
            i++;
        }
        cursor.close();
        db.close();
        return names;
    }


    /**
     * Returns one chapter's name by ID, or null when no chapter has that ID, so callers must
     * handle null; if several rows share the ID, only the first one returned is read.
     */
    public String getChapterName(int id)
    {
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("chapter",new String[]{"name"},"ID= ? ",new String[]{String.valueOf(id)},null,null,null);
        String name=null;
        // From its start position before the first row, moveToNext lands on the first match if
        // there is one, so this if reads at most one row and leaves name null otherwise.
        if(cursor.moveToNext()){
            name=cursor.getString(0);
        }
        cursor.close();
        db.close();
        return name;
    }
    /**
     * Returns the subjectID of chapter id, or 0 when no chapter matches; a 0 result cannot be told
     * apart from a chapter whose stored subjectID is 0.
     */
    public int getChapterSubjectID(int id)
    {
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("chapter",new String[]{"subjectID"},"ID= ? ",new String[]{String.valueOf(id)},null,null,null);
        int subjectID=0;
        if(cursor.moveToNext()){
            subjectID=cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return subjectID;
    }

    /**
     * The key here is the full statement text of an A3A4 item, matched exactly, and the result is
     * that item's chapterID; the first matching row decides, and no match gives 0.
     */
    public int geta3a4id(String statement)
    {
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("A3A4",new String[]{"chapterID"},"statement= ? ",new String[]{statement},null,null,null);
        int chapterID=0;
        if(cursor.moveToNext()){
            chapterID=cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return chapterID;
    }
    /**
     * getSubjectName and getleixing run the same lookup and both return the subject name, or null.
     */
    public String getSubjectName(int id)
    {
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("subject", new String[]{"name"}, "ID= ? ", new String[]{String.valueOf(id)}, null, null, null);
        String name=null;
        if(cursor.moveToNext()){
            name=cursor.getString(0);
        }
        cursor.close();
        db.close();
        return name;
    }
    public String getleixing(int id)
    {
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("subject", new String[]{"name"}, "ID= ? ", new String[]{String.valueOf(id)}, null, null, null);
        String name=null;
        if(cursor.moveToNext()){
            name=cursor.getString(0);
        }
        cursor.close();
        db.close();
        return name;
    }

    /**
     * Returns the des text of subject id, or null; the condition writes the column as lower-case
     * id, which SQLite still matches to ID because column names are not case-sensitive. The
     * overload gettitle1(String) queries the chapter table instead.
     */
    public String gettitle1(int id){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("subject", new String[]{"des"}, "id = ? ", new String[]{String.valueOf(id)}, null, null, null);
        String name=null;
        if(cursor.moveToNext()){
            name=cursor.getString(0);
        }
        cursor.close();
        db.close();
        return name;
    }

    /**
     * Same query as getSubjectNamesByParent.
     */
    public String[] getChildSubjectNames(int id)
    {
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("subject",new String[]{"name"},"parentID = ? ",new String[]{String.valueOf(id)},null,null,null);
        int count=cursor.getCount();
        String[] names=new String[count];
        int i=0;
        while(cursor.moveToNext()){
            names[i]=cursor.getString(0);
            i++;
        }
        cursor.close();
        db.close();
        return names;
    }



    /**
     * ID of the first wrongB1 header whose option A equals a, or 0 when none does; with no ORDER
     * BY, which of two headers with the same option A text comes first is left to SQLite.
     */
    public int  B1(String a){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("wrongB1",new String[]{"ID"},"A = ? ",new String[]{a},null,null,null);
        int  b=0;
        if(cursor.moveToNext()){
            b=cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return b;
    }
    /**
     * ID of the first collecta3a4 header whose statement equals a, or 0; 0 reads as no match only
     * while every stored ID is above 0.
     */
    public int  a3a4(String a){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("collecta3a4",new String[]{"ID"},"statement = ? ",new String[]{a},null,null,null);
        int  b=0;
        if(cursor.moveToNext()){
            b=cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return b;
    }
    /**
     * The same statement-to-ID lookup against wronga3a4, returning 0 when nothing matches.
     */
    public int  wronga3a4(String a){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("wronga3a4",new String[]{"ID"},"statement = ? ",new String[]{a},null,null,null);
        int  b=0;
        if(cursor.moveToNext()){
            b=cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return b;
    }
    /**
     * ID of the first collectB1 header with option A equal to a, or 0; this differs from
     * B1(String) by table and letter case, and b1() with no argument is a separate full read of
     * the B1 table.
     */
    public int  b1(String a){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("collectB1",new String[]{"ID"},"A = ? ",new String[]{a},null,null,null);
        int  b=0;
        if(cursor.moveToNext()){
            b=cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return b;
    }


    /**
     * Reverse of getSubjectName: the ID of the subject whose name equals a exactly under the
     * column's collation, or 0; a name differing only in case or spacing does not match under the
     * default collation.
     */
    public int  gettitle(String a){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("subject",new String[]{"ID"},"name = ? ",new String[]{a},null,null,null);
        int  b=0;
        if(cursor.moveToNext()){
            b=cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return b;
    }
    /**
     * Chapter ID from an exact chapter name, or 0; if chapters in two subjects share a name, only
     * the first row returned is used.
     */
    public int gettitle1(String a) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("chapter", new String[]{"ID"}, "name = ? ", new String[]{a}, null, null, null);
        int b = 0;
        if (cursor.moveToNext()) {
            b = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return b;
    }

    /**
     * The des text of the subject whose name equals a, or null when no subject has that name.
     */
    public String  gettitle12(String a){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("subject",new String[]{"des"},"name = ? ",new String[]{a},null,null,null);
        String des=null;
        if(cursor.moveToNext()){
            des=cursor.getString(0);
        }
        cursor.close();
        db.close();
        return des;
    }
    //错题查询
    public List<User> GetUser12(String leixing){
        // Full A1A2-style rows from the wrong table whose leixing equals the argument: ID, body,
        // options A to E, answer, des and chapterID, with the labels themselves not copied. The
        // match is exact, so a value no row carries gives an empty list.
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query(DB_TABLENAME,null,"leixing=?",new String[]{leixing},null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
            user.setBody(cursor.getString(cursor.getColumnIndex("body")));
            user.setA(cursor.getString(cursor.getColumnIndex("A")));
            user.setB(cursor.getString(cursor.getColumnIndex("B")));
            user.setC(cursor.getString(cursor.getColumnIndex("C")));
            user.setD(cursor.getString(cursor.getColumnIndex("D")));
            user.setE(cursor.getString(cursor.getColumnIndex("E")));
            user.setRightAnswer(cursor.getString(cursor.getColumnIndex("rightAnswer")));
            user.setDes(cursor.getString(cursor.getColumnIndex("des")));
            user.setChapterID(cursor.getInt(cursor.getColumnIndex("chapterID")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }

    //科目查询
    public List<User> GetUser122(String kemu){
        // Same row mapping as GetUser12, selecting wrong rows on kemu instead.
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query(DB_TABLENAME,null,"kemu=?",new String[]{kemu},null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
            user.setBody(cursor.getString(cursor.getColumnIndex("body")));
            user.setA(cursor.getString(cursor.getColumnIndex("A")));
            user.setB(cursor.getString(cursor.getColumnIndex("B")));
            user.setC(cursor.getString(cursor.getColumnIndex("C")));
            user.setD(cursor.getString(cursor.getColumnIndex("D")));
            user.setE(cursor.getString(cursor.getColumnIndex("E")));
            user.setRightAnswer(cursor.getString(cursor.getColumnIndex("rightAnswer")));
            user.setDes(cursor.getString(cursor.getColumnIndex("des")));
            user.setChapterID(cursor.getInt(cursor.getColumnIndex("chapterID")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }
    //题型查询
    //错题查询
    public List<User> GetUser1222(String tixing){
        // Same mapping again, selecting wrong rows on tixing.
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query(DB_TABLENAME,null,"tixing=?",new String[]{tixing},null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
            user.setBody(cursor.getString(cursor.getColumnIndex("body")));
            user.setA(cursor.getString(cursor.getColumnIndex("A")));
            user.setB(cursor.getString(cursor.getColumnIndex("B")));
            user.setC(cursor.getString(cursor.getColumnIndex("C")));
            user.setD(cursor.getString(cursor.getColumnIndex("D")));
            user.setE(cursor.getString(cursor.getColumnIndex("E")));
            user.setRightAnswer(cursor.getString(cursor.getColumnIndex("rightAnswer")));
            user.setDes(cursor.getString(cursor.getColumnIndex("des")));
            user.setChapterID(cursor.getInt(cursor.getColumnIndex("chapterID")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }
    //collect类型查询
    public List<User> GetUser1(String leixing){
        // Collect-table counterpart of GetUser12, filtering on leixing with the same ten fields
        // copied per row.
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("collect",null,"leixing=?",new String[]{leixing},null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
            user.setBody(cursor.getString(cursor.getColumnIndex("body")));
            user.setA(cursor.getString(cursor.getColumnIndex("A")));
            user.setB(cursor.getString(cursor.getColumnIndex("B")));
            user.setC(cursor.getString(cursor.getColumnIndex("C")));
            user.setD(cursor.getString(cursor.getColumnIndex("D")));
            user.setE(cursor.getString(cursor.getColumnIndex("E")));
            user.setRightAnswer(cursor.getString(cursor.getColumnIndex("rightAnswer")));
            user.setDes(cursor.getString(cursor.getColumnIndex("des")));
            user.setChapterID(cursor.getInt(cursor.getColumnIndex("chapterID")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * collect rows matching kemu with the full mapping; the no-argument GetUser11 of the same name
     * reads the wrong table instead.
     */
    public List<User> GetUser11(String kemu){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("collect",null,"kemu=?",new String[]{kemu},null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
            user.setBody(cursor.getString(cursor.getColumnIndex("body")));
            user.setA(cursor.getString(cursor.getColumnIndex("A")));
            user.setB(cursor.getString(cursor.getColumnIndex("B")));
            user.setC(cursor.getString(cursor.getColumnIndex("C")));
            user.setD(cursor.getString(cursor.getColumnIndex("D")));
            user.setE(cursor.getString(cursor.getColumnIndex("E")));
            user.setRightAnswer(cursor.getString(cursor.getColumnIndex("rightAnswer")));
            user.setDes(cursor.getString(cursor.getColumnIndex("des")));
            user.setChapterID(cursor.getInt(cursor.getColumnIndex("chapterID")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }
    /**
     * collect rows matching tixing, with the same full mapping.
     */
    public List<User> GetUser111(String tixing){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("collect",null,"tixing=?",new String[]{tixing},null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
            user.setBody(cursor.getString(cursor.getColumnIndex("body")));
            user.setA(cursor.getString(cursor.getColumnIndex("A")));
            user.setB(cursor.getString(cursor.getColumnIndex("B")));
            user.setC(cursor.getString(cursor.getColumnIndex("C")));
            user.setD(cursor.getString(cursor.getColumnIndex("D")));
            user.setE(cursor.getString(cursor.getColumnIndex("E")));
            user.setRightAnswer(cursor.getString(cursor.getColumnIndex("rightAnswer")));
            user.setDes(cursor.getString(cursor.getColumnIndex("des")));
            user.setChapterID(cursor.getInt(cursor.getColumnIndex("chapterID")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }


    //我的错题b1
    public List<User> Getwrongb1(String body){
        // One User per wrongB1 header whose option A equals body, holding only that A text; an
        // empty list means no stored header has that option A, and the size counts duplicates.
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("wrongB1",null,"A=?",new String[]{body},null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setA(cursor.getString(cursor.getColumnIndex("A")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }
    //我的错题a3a4
    public List<User> Geta3a4(String body){
        // wronga3a4 headers whose statement equals body, each User holding only the statement;
        // empty when nothing matches.
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("wronga3a4",null,"statement=?",new String[]{body},null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setStatement(cursor.getString(cursor.getColumnIndex("statement")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }

    //我的收藏a3a4
    public List<User> Geta3a4collect(String body){
        // The collecta3a4 version of the statement match above, with the same empty-list result
        // when nothing matches.
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("collecta3a4",null,"statement=?",new String[]{body},null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setStatement(cursor.getString(cursor.getColumnIndex("statement")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }
    //我的收藏b1
    public List<User> GetB1collect(String body){
        // The collectB1 version of the option-A match, returning only the A text per matching
        // header.
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("collectB1",null,"A=?",new String[]{body},null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setA(cursor.getString(cursor.getColumnIndex("A")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }
    //我的错题
    public List<User> Getbody(String body){
        // Matches wronga3a4att children by exact body text across all headers and returns only
        // that text per match, so the list size is how many stored sub-questions have this body.
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("wronga3a4att",null,"body=?",new String[]{body},null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setBody(cursor.getString(cursor.getColumnIndex("body")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * The same body match on wrongB1att items.
     */
    public List<User> GetbodyB1(String body){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("wrongB1att",null,"body=?",new String[]{body},null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setBody(cursor.getString(cursor.getColumnIndex("body")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }

    //我的收藏
    public List<User> Getbodycollect(String body){
        // The same body match on collecta3a4att children.
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("collecta3a4att",null,"body=?",new String[]{body},null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setBody(cursor.getString(cursor.getColumnIndex("body")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * The same body match on collectB1att items.
     */
    public List<User> GetbodycollectB1(String body){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("collectB1att",null,"body=?",new String[]{body},null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setBody(cursor.getString(cursor.getColumnIndex("body")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }
    /**
     * Body match on the wrong table, naming it by literal rather than through DB_TABLENAME.
     */
    public List<User> Get1(String body){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("wrong",null,"body=?",new String[]{body},null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setBody(cursor.getString(cursor.getColumnIndex("body")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }
    //我的收藏
    public List<User> Get(String body){
        // Body match on collect that also copies chapterID, so each returned User gives both the
        // matching stem and the chapter stored with it; duplicate copies each appear.
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("collect",null,"body=?",new String[]{body},null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setBody(cursor.getString(cursor.getColumnIndex("body")));
            user.setChapterID(cursor.getInt(cursor.getColumnIndex("chapterID")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }




    //A1A2试题
    public List<User> GetA1A2(){
        // Loads the whole A1A2 table with every answer field, one User per row, so the list and
        // its memory grow with the table.
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("A1A2",null,null,null,null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
            user.setBody(cursor.getString(cursor.getColumnIndex("body")));
            user.setA(cursor.getString(cursor.getColumnIndex("A")));
            user.setB(cursor.getString(cursor.getColumnIndex("B")));
            user.setC(cursor.getString(cursor.getColumnIndex("C")));
            user.setD(cursor.getString(cursor.getColumnIndex("D")));
            user.setE(cursor.getString(cursor.getColumnIndex("E")));
            user.setRightAnswer(cursor.getString(cursor.getColumnIndex("rightAnswer")));
            user.setDes(cursor.getString(cursor.getColumnIndex("des")));
            user.setChapterID(cursor.getInt(cursor.getColumnIndex("chapterID")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }
    /**
     * A1A2 questions of one chapter, matched on chapterID and mapped like GetA1A2; a chapter
     * without questions yields an empty list.
     */
    public List<User> GetUser(int id){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("A1A2",null,"chapterID=?",new String[]{String.valueOf(id)},null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
            user.setBody(cursor.getString(cursor.getColumnIndex("body")));
            user.setA(cursor.getString(cursor.getColumnIndex("A")));
            user.setB(cursor.getString(cursor.getColumnIndex("B")));
            user.setC(cursor.getString(cursor.getColumnIndex("C")));
            user.setD(cursor.getString(cursor.getColumnIndex("D")));
            user.setE(cursor.getString(cursor.getColumnIndex("E")));
            user.setRightAnswer(cursor.getString(cursor.getColumnIndex("rightAnswer")));
            user.setDes(cursor.getString(cursor.getColumnIndex("des")));
            user.setChapterID(cursor.getInt(cursor.getColumnIndex("chapterID")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * chapterID of the first B1 row whose option A equals a, or 0; option A text is the only key
     * this lookup uses.
     */
    public int GetB1(String a)
    {
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("B1", new String[]{"chapterID"}, "A= ? ", new String[]{a}, null, null, null);
        int chapterID=0;
        if(cursor.moveToNext()){
            chapterID=cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return chapterID;
    }
    /**
     * Matches A1A2 by body text and returns the chapterID, or 0.
     */
    public int geta1a21(String body)
    {
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("A1A2", new String[]{"chapterID"}, "body= ? ", new String[]{body}, null, null, null);
        int chapterID=0;
        if(cursor.moveToNext()){
            chapterID=cursor.getInt(0);
        }
        cursor.close();
        db.close();
        return chapterID;
    }


    //名字和科目id
    public List<User> getB2(int id){
        // Reads chapter rows with the given ID and copies name and subjectID; when ID is unique
        // the list holds 0 or 1 entries.
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("chapter",null,"ID=?",new String[]{String.valueOf(id)},null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setName(cursor.getString(cursor.getColumnIndex("name")));
            user.setSubjectID(cursor.getInt(cursor.getColumnIndex("subjectID")));

            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * B1 headers of one chapter with ID and options A to E; the items under each header come from
     * GetUserb1att called with that header's ID.
     */
    public List<User> GetUserb1(int id){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("B1",null,"chapterID=?",new String[]{String.valueOf(id)},null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
            user.setA(cursor.getString(cursor.getColumnIndex("A")));
            user.setB(cursor.getString(cursor.getColumnIndex("B")));
            user.setC(cursor.getString(cursor.getColumnIndex("C")));
            user.setD(cursor.getString(cursor.getColumnIndex("D")));
            user.setE(cursor.getString(cursor.getColumnIndex("E")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }
//收藏
public List<User> GetUserb1collect(String leixing){
    // collectB1 headers with the given leixing, mapped like GetUserb1; each returned ID is the
    // value GetUserb1attcollect matches against collectB1ID.
    SQLiteDatabase db=this.getReadableDatabase();
    Cursor cursor=db.query("collectB1",null,"leixing=?",new String[]{leixing},null,null,null);
    cursor.moveToFirst();
    List<User> list=new ArrayList<>();
    while(!cursor.isAfterLast()){
        User user=new User();
        user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
        user.setA(cursor.getString(cursor.getColumnIndex("A")));
        user.setB(cursor.getString(cursor.getColumnIndex("B")));
        user.setC(cursor.getString(cursor.getColumnIndex("C")));
        user.setD(cursor.getString(cursor.getColumnIndex("D")));
        user.setE(cursor.getString(cursor.getColumnIndex("E")));
        list.add(user);
        cursor.moveToNext();
    }
    cursor.close();
    db.close();
    return list;
}
    /**
     * kemu filter on collectB1 with the same ID-and-options mapping.
     */
    public List<User> GetUserb1collect1(String kemu){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("collectB1",null,"kemu=?",new String[]{kemu},null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
            user.setA(cursor.getString(cursor.getColumnIndex("A")));
            user.setB(cursor.getString(cursor.getColumnIndex("B")));
            user.setC(cursor.getString(cursor.getColumnIndex("C")));
            user.setD(cursor.getString(cursor.getColumnIndex("D")));
            user.setE(cursor.getString(cursor.getColumnIndex("E")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }
    /**
     * tixing filter on collectB1 with the same mapping.
     */
    public List<User> GetUserb1collect2(String tixing){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("collectB1",null,"tixing=?",new String[]{tixing},null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
            user.setA(cursor.getString(cursor.getColumnIndex("A")));
            user.setB(cursor.getString(cursor.getColumnIndex("B")));
            user.setC(cursor.getString(cursor.getColumnIndex("C")));
            user.setD(cursor.getString(cursor.getColumnIndex("D")));
            user.setE(cursor.getString(cursor.getColumnIndex("E")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }
    //错题
    public List<User> GetUserb1wrong(String leixing){
        // wrongB1 headers with the given leixing; each returned ID is the value GetUserb1attwrong
        // matches against wrongB1ID.
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("wrongB1",null,"leixing=?",new String[]{leixing},null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
            user.setA(cursor.getString(cursor.getColumnIndex("A")));
            user.setB(cursor.getString(cursor.getColumnIndex("B")));
            user.setC(cursor.getString(cursor.getColumnIndex("C")));
            user.setD(cursor.getString(cursor.getColumnIndex("D")));
            user.setE(cursor.getString(cursor.getColumnIndex("E")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }
    /**
     * kemu filter on wrongB1 with the same mapping.
     */
    public List<User> GetUserb1wrong1(String kemu){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("wrongB1",null,"kemu=?",new String[]{kemu},null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
            user.setA(cursor.getString(cursor.getColumnIndex("A")));
            user.setB(cursor.getString(cursor.getColumnIndex("B")));
            user.setC(cursor.getString(cursor.getColumnIndex("C")));
            user.setD(cursor.getString(cursor.getColumnIndex("D")));
            user.setE(cursor.getString(cursor.getColumnIndex("E")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * tixing filter on wrongB1 with the same mapping.
     */
    public List<User> GetUserb1wrong2(String tixing){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("wrongB1",null,"tixing=?",new String[]{tixing},null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
            user.setA(cursor.getString(cursor.getColumnIndex("A")));
            user.setB(cursor.getString(cursor.getColumnIndex("B")));
            user.setC(cursor.getString(cursor.getColumnIndex("C")));
            user.setD(cursor.getString(cursor.getColumnIndex("D")));
            user.setE(cursor.getString(cursor.getColumnIndex("E")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }




    /**
     * Every B1 header with ID and options, across all chapters, in the order SQLite yields.
     */
    public List<User> b1(){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("B1", null, null, null, null, null, null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
            user.setA(cursor.getString(cursor.getColumnIndex("A")));
            user.setB(cursor.getString(cursor.getColumnIndex("B")));
            user.setC(cursor.getString(cursor.getColumnIndex("C")));
            user.setD(cursor.getString(cursor.getColumnIndex("D")));
            user.setE(cursor.getString(cursor.getColumnIndex("E")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Only the ID of every B1att row, so the list length equals the number of items in that table.
     */
    public List<User> getb1att(){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("B1att", null, null, null, null, null, null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }


    /**
     * B1att items whose B1ID equals id, with body, answer and des; the options are not in these
     * rows and come from the matching B1 header.
     */
    public List<User> GetUserb1att(int id){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("B1att",null,"B1ID=?",new String[]{String.valueOf(id)},null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
            user.setBody(cursor.getString(cursor.getColumnIndex("body")));
            user.setRightAnswer(cursor.getString(cursor.getColumnIndex("rightAnswer")));
            user.setDes(cursor.getString(cursor.getColumnIndex("des")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }

    //错题
    public List<User> GetUserb1attwrong(int id){
        // wrongB1att items of one wrongB1 header, also copying wrongB1ID back into each User along
        // with ID, body, answer and des.
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("wrongB1att",null,"wrongB1ID=?",new String[]{String.valueOf(id)},null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
            user.setWrongB1ID(cursor.getInt(cursor.getColumnIndex("wrongB1ID")));
            user.setBody(cursor.getString(cursor.getColumnIndex("body")));
            user.setRightAnswer(cursor.getString(cursor.getColumnIndex("rightAnswer")));
            user.setDes(cursor.getString(cursor.getColumnIndex("des")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }

//收藏
    public List<User> GetUserb1attcollect(int id){
        // collectB1att items of one collectB1 header; unlike GetUserb1attwrong it does not copy
        // the link ID into the User.
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("collectB1att",null,"collectB1ID=?",new String[]{String.valueOf(id)},null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
            user.setBody(cursor.getString(cursor.getColumnIndex("body")));
            user.setRightAnswer(cursor.getString(cursor.getColumnIndex("rightAnswer")));
            user.setDes(cursor.getString(cursor.getColumnIndex("des")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Every collectB1att item with ID, body, answer and des, across all headers.
     */
    public List<User> getuserb1collectatt(){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("collectB1att",null,null,null,null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
            user.setBody(cursor.getString(cursor.getColumnIndex("body")));
            user.setRightAnswer(cursor.getString(cursor.getColumnIndex("rightAnswer")));
            user.setDes(cursor.getString(cursor.getColumnIndex("des")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * A3A4 items of one chapter with ID and statement; their sub-questions come from
     * GetUsera3a4att called with that ID.
     */
    public List<User> GetUsera3a4(int id){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("A3A4",null,"chapterID=?",new String[]{String.valueOf(id)},null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
            user.setStatement(cursor.getString(cursor.getColumnIndex("statement")));

            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }
//a3a4主体
    //收藏
    public List<User> GetUsera3a4collect(String leixing){
        // collecta3a4 headers with the given leixing, copying ID and statement; each ID is the
        // value GetUsera3a4collectatt matches against collecta3a4ID.
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("collecta3a4",null,"leixing=?",new String[]{leixing},null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
            user.setStatement(cursor.getString(cursor.getColumnIndex("statement")));

            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * kemu filter on collecta3a4 with the same ID-and-statement mapping.
     */
    public List<User> GetUsera3a4collect1(String kemu){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("collecta3a4",null,"kemu=?",new String[]{kemu},null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
            user.setStatement(cursor.getString(cursor.getColumnIndex("statement")));

            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * tixing filter on collecta3a4 with the same mapping.
     */
    public List<User> GetUsera3a4collect2(String tixing){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("collecta3a4",null,"tixing=?",new String[]{tixing},null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
            user.setStatement(cursor.getString(cursor.getColumnIndex("statement")));

            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }

    //错题
    public List<User> GetUsera3a4worong(String leixing){
        // wronga3a4 headers with the given leixing; each ID is the value GetUsera3a4wrongatt
        // matches against wronga3a4ID.
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("wronga3a4",null,"leixing=?",new String[]{leixing},null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
            user.setStatement(cursor.getString(cursor.getColumnIndex("statement")));

            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * kemu filter on wronga3a4 with the same mapping.
     */
    public List<User> GetUsera3a4worong1(String kemu){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("wronga3a4",null,"kemu=?",new String[]{kemu},null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
            user.setStatement(cursor.getString(cursor.getColumnIndex("statement")));

            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * tixing filter on wronga3a4 with the same mapping.
     */
    public List<User> GetUsera3a4worong2(String tixing){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("wronga3a4",null,"tixing=?",new String[]{tixing},null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
            user.setStatement(cursor.getString(cursor.getColumnIndex("statement")));

            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Only the ID of every A3A4att row, so the list length is that table's row count.
     */
    public List<User> geta3a4att(){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("A3A4att",null,null,null,null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }
//答案和分析
    public List<User> GetUsera3a4att(int id){
        // Sub-questions of A3A4 item id, matched on A3A4ID, with body, options A to E, answer and
        // des.
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("A3A4att",null,"A3A4ID=?",new String[]{String.valueOf(id)},null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
            user.setBody(cursor.getString(cursor.getColumnIndex("body")));
            user.setA(cursor.getString(cursor.getColumnIndex("A")));
            user.setB(cursor.getString(cursor.getColumnIndex("B")));
            user.setC(cursor.getString(cursor.getColumnIndex("C")));
            user.setD(cursor.getString(cursor.getColumnIndex("D")));
            user.setE(cursor.getString(cursor.getColumnIndex("E")));
            user.setRightAnswer(cursor.getString(cursor.getColumnIndex("rightAnswer")));
            user.setDes(cursor.getString(cursor.getColumnIndex("des")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Sub-questions of one wronga3a4 header, also copying wronga3a4ID into each User besides the
     * full question fields.
     */
    public List<User> GetUsera3a4wrongatt(int id){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("wronga3a4att",null,"wronga3a4ID=?",new String[]{String.valueOf(id)},null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
            user.setWronga3a4ID(cursor.getInt(cursor.getColumnIndex("wronga3a4ID")));
            user.setBody(cursor.getString(cursor.getColumnIndex("body")));
            user.setA(cursor.getString(cursor.getColumnIndex("A")));
            user.setB(cursor.getString(cursor.getColumnIndex("B")));
            user.setC(cursor.getString(cursor.getColumnIndex("C")));
            user.setD(cursor.getString(cursor.getColumnIndex("D")));
            user.setE(cursor.getString(cursor.getColumnIndex("E")));
            user.setRightAnswer(cursor.getString(cursor.getColumnIndex("rightAnswer")));
            user.setDes(cursor.getString(cursor.getColumnIndex("des")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }


    /**
     * collecta3a4att children of one header, copying collecta3a4ID into each User besides the full
     * question fields.
     */
    public List<User> GetUsera3a4collectatt(int id){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("collecta3a4att",null,"collecta3a4ID=?",new String[]{String.valueOf(id)},null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
            user.setCollecta3a4ID(cursor.getInt(cursor.getColumnIndex("collecta3a4ID")));
            user.setBody(cursor.getString(cursor.getColumnIndex("body")));
            user.setA(cursor.getString(cursor.getColumnIndex("A")));
            user.setB(cursor.getString(cursor.getColumnIndex("B")));
            user.setC(cursor.getString(cursor.getColumnIndex("C")));
            user.setD(cursor.getString(cursor.getColumnIndex("D")));
            user.setE(cursor.getString(cursor.getColumnIndex("E")));
            user.setRightAnswer(cursor.getString(cursor.getColumnIndex("rightAnswer")));
            user.setDes(cursor.getString(cursor.getColumnIndex("des")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }



    /**
     * Every collecta3a4att child across all headers, with full question fields but without the
     * link ID.
     */
    public List<User> Getusera3a4collectatt(){
        SQLiteDatabase db=this.getReadableDatabase();
        Cursor cursor=db.query("collecta3a4att",null,null,null,null,null,null);
        cursor.moveToFirst();
        List<User> list=new ArrayList<>();
        while(!cursor.isAfterLast()){
            User user=new User();
            user.setID(cursor.getInt(cursor.getColumnIndex("ID")));
            user.setBody(cursor.getString(cursor.getColumnIndex("body")));
            user.setA(cursor.getString(cursor.getColumnIndex("A")));
            user.setB(cursor.getString(cursor.getColumnIndex("B")));
            user.setC(cursor.getString(cursor.getColumnIndex("C")));
            user.setD(cursor.getString(cursor.getColumnIndex("D")));
            user.setE(cursor.getString(cursor.getColumnIndex("E")));
            user.setRightAnswer(cursor.getString(cursor.getColumnIndex("rightAnswer")));
            user.setDes(cursor.getString(cursor.getColumnIndex("des")));
            list.add(user);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return list;
    }




    /**
     * Fills the shared chapterNames field instead of a local array, so a subject with no chapters
     * returns whatever the last successful call stored. Before any call has found rows, it returns
     * null.
     */
    public String[] getChapterNames(int id)
    {

        SQLiteDatabase db=this.getReadableDatabase();

        Cursor cursor=db.query("chapter", new String[]{"name"}, "subjectID = ? ", new String[]{String.valueOf(id)}, null, null, null);
        int count=cursor.getCount();



        // 无结果时返回上一次查询的结果
        if(count!=0){
            // A fresh array replaces the field only when rows exist, so an array handed to an
            // earlier caller is never changed by a later call.
            chapterNames=new String[count];
            int i=0;
            // Starting before the first row, each pass advances and then reads, and the test stops
            // once the cursor sits on the last row; with 3 rows the reads land at positions 0, 1
            // and 2, and isLast ends the loop after the third, matching the array length.
            while(!cursor.isLast()){
                cursor.moveToNext();
                chapterNames[i]=cursor.getString(0);
                i++;
            }
            }
        cursor.close();
        db.close();
        return chapterNames;
    }

    //删除某条错题
    public void delete(int id){
        // Removes one wrong row by ID; the count that delete returns is not passed on, so an ID
        // with no row changes nothing and reports nothing.
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete(DB_TABLENAME,"ID=?",new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * Deletes a single wronga3a4att row by its own ID, not by its header's ID; the header and
     * sibling rows stay.
     */
    public void deletewronga3a4att(int id){
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete("wronga3a4att","ID=?",new String[]{String.valueOf(id)});
        db.close();
    }
    /**
     * Deletes the wronga3a4 header row only; rows in wronga3a4att are removed through their own
     * delete methods or the label sweeps.
     */
    public void deletewronga3a4(int id){
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete("wronga3a4","ID=?",new String[]{String.valueOf(id)});
        db.close();
    }
    /**
     * Deletes one wrongB1att row by ID.
     */
    public void deletewrongb1att(int id){
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete("wrongB1att","ID=?",new String[]{String.valueOf(id)});
        db.close();
    }
    /**
     * Deletes one wrongB1 header by ID; its wrongB1att items are removed separately, for example
     * through deletewrongb1att(int).
     */
    public void deleteb1wrong(int id){
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete("wrongB1","ID=?",new String[]{String.valueOf(id)});
        db.close();
    }
    /**
     * Removes every row labelled with this leixing from the five wrong-side tables in turn; the
     * deletes run one by one with no enclosing transaction, so an exception partway leaves the
     * tables already cleared as they are.
     */
    public void deletewrongleixing(String name){
        SQLiteDatabase db=this.getWritableDatabase();
        // Child tables are matched by their own leixing column, not through the header link, so an
        // item is removed here only when its own label equals name.
        db.delete("wrong","leixing=?",new String[]{name});
        db.delete("wronga3a4","leixing=?",new String[]{name});
        db.delete("wronga3a4att","leixing=?",new String[]{name});
        db.delete("wrongB1","leixing=?",new String[]{name});
        db.delete("wrongB1att","leixing=?",new String[]{name});
        db.close();
    }

    /**
     * The same sweep as deletewrongleixing, but it matches on kemu.
     */
    public void deletewrongkemu(String name){
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete("wrong","kemu=?",new String[]{name});
        db.delete("wronga3a4","kemu=?",new String[]{name});
        db.delete("wronga3a4att","kemu=?",new String[]{name});
        db.delete("wrongB1","kemu=?",new String[]{name});
        db.delete("wrongB1att","kemu=?",new String[]{name});
        db.close();
    }
    /**
     * The same sweep, matching on tixing.
     */
    public void deletewrongtixing(String name){
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete("wrong","tixing=?",new String[]{name});
        db.delete("wronga3a4","tixing=?",new String[]{name});
        db.delete("wronga3a4att","tixing=?",new String[]{name});
        db.delete("wrongB1","tixing=?",new String[]{name});
        db.delete("wrongB1att","tixing=?",new String[]{name});
        db.close();
    }

    //类型
    public void deletecollectleixing(String name){
        // Collect-side counterpart of deletewrongleixing, clearing leixing matches from collect
        // and its four related tables in the same order and without a transaction.
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete("collect","leixing=?",new String[]{name});
        db.delete("collecta3a4","leixing=?",new String[]{name});
        db.delete("collecta3a4att","leixing=?",new String[]{name});
        db.delete("collectB1","leixing=?",new String[]{name});
        db.delete("collectB1att","leixing=?",new String[]{name});
        db.close();
    }

    /**
     * kemu sweep over the same five collect-side tables.
     */
    public void deletecollectkemu(String name){
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete("collect","kemu=?",new String[]{name});
        db.delete("collecta3a4","kemu=?",new String[]{name});
        db.delete("collecta3a4att","kemu=?",new String[]{name});
        db.delete("collectB1","kemu=?",new String[]{name});
        db.delete("collectB1att","kemu=?",new String[]{name});
        db.close();
    }

    /**
     * tixing sweep over the same five collect-side tables.
     */
    public void deletecollecttixing(String name){
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete("collect","tixing=?",new String[]{name});
        db.delete("collecta3a4","tixing=?",new String[]{name});
        db.delete("collecta3a4att","tixing=?",new String[]{name});
        db.delete("collectB1","tixing=?",new String[]{name});
        db.delete("collectB1att","tixing=?",new String[]{name});
        db.close();
    }


    /**
     * A null where clause makes delete remove every row of the wrong table; each header and child
     * table has its own empty-all method below.
     */
    public void deletewrong(){
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete(DB_TABLENAME,null,null);
        db.close();
    }


    /**
     * Empties wronga3a4 completely; the overload taking an int deletes one row instead.
     */
    public void deletewronga3a4(){
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete("wronga3a4",null,null);
        db.close();
    }

    /**
     * Empties wronga3a4att completely; the int overload deletes a single row by ID.
     */
    public void deletewronga3a4att(){
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete("wronga3a4att",null,null);
        db.close();
    }
   /**
    * Empties wrongB1, leaving wrongB1att to its own method.
    */
   public void deletewrongb1(){
       SQLiteDatabase db=this.getWritableDatabase();
       db.delete("wrongB1",null,null);
       db.close();
   }

    /**
     * Empties wrongB1att; the int overload deletes one item by ID.
     */
    public void deletewrongb1att(){
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete("wrongB1att",null,null);
        db.close();
    }

    /**
     * Empties the collect table named by DB_TABLECOLLECT.
     */
    public void deletecollect(){
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete(DB_TABLECOLLECT,null,null);
        db.close();
    }


    /**
     * Empties collecta3a4, leaving collecta3a4att to its own method.
     */
    public void deletecollecta3a4(){
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete("collecta3a4",null,null);
        db.close();
    }

    /**
     * Empties collecta3a4att across all headers.
     */
    public void deletecollecta3a4att(){
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete("collecta3a4att",null,null);
        db.close();
    }
    /**
     * Empties collectB1, leaving collectB1att to its own method.
     */
    public void deletecollectb1(){
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete("collectB1",null,null);
        db.close();
    }

    /**
     * Empties collectB1att across all headers.
     */
    public void deletecollectb1att(){
        SQLiteDatabase db=this.getWritableDatabase();
        db.delete("collectB1att",null,null);
        db.close();
    }



}
