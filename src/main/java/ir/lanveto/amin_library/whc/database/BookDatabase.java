/*
 * Keeps the app's local SQLite data in one SQLiteOpenHelper: the book catalogue, the home feed,
 * the study structure (bases, sections, fields, lessons and lesson-to-book links), and per-book
 * user state such as favourite, library, downloaded formats, download status, read position and
 * highlights in other_specs. Queries are built by joining SQL fragment constants with raw values.
 * Many list methods take an "ids" string that is either empty or a comma list or subquery placed
 * inside " in (...)", so getBooks and getLessons serve as shared row mappers for the filter,
 * category and search methods. Most public methods call openDB first and closeDB last. On a
 * version change every table is rebuilt: other_specs rows are held in MyApplication.downloadItems
 * until insertAllToSpecTable writes them back, and the book table is refilled from the shipped
 * catalogue.
 */
package ir.lanveto.amin_library.whc.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ir.lanveto.amin_library.R;
import ir.lanveto.amin_library.whc.Configuration;
import ir.lanveto.amin_library.whc.MyApplication;
import ir.lanveto.amin_library.whc.database.model.Book;
import ir.lanveto.amin_library.whc.database.model.BookFilesType;
import ir.lanveto.amin_library.whc.database.model.CategoryItem;
import ir.lanveto.amin_library.whc.database.model.DownloadItem;
import ir.lanveto.amin_library.whc.database.model.Home;
import ir.lanveto.amin_library.whc.database.model.Lesson;
import ir.lanveto.amin_library.whc.database.model.LessonBook;
import ir.lanveto.amin_library.whc.database.model.LibraryFormat;
import ir.lanveto.amin_library.whc.database.model.LibraryType;
import ir.lanveto.amin_library.whc.service.domain.Field;
import ir.lanveto.amin_library.whc.service.domain.GeneralType;
import ir.lanveto.amin_library.whc.util.UiCommons;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * All methods share one connection in the db field. SQLiteOpenHelper calls onCreate for a new file
 * and onUpgrade when the stored version is lower than the one passed in the constructor.
 */
public class BookDatabase extends SQLiteOpenHelper {

    /**
     * File name passed to SQLiteOpenHelper, which keeps the database under this name in the app's
     * database directory.
     */
    public static final String DATABASE_NAME = "app_db";



    public final String url = "http://demo.library.example/testEpub1.epub";


    /**
     * SQL keywords joined by plain concatenation. Each one carries spaces on both sides, so pieces
     * can be glued with no separators: Select + ID + From + TableLesson gives " select id from
     * lesson".
     */
    private final String Select = " select ";
    private final String From = " from ";
    private final String Where = " where ";
    /**
     * Templates whose placeholder word is swapped with String.replace(Value, ...).
     * In.replace(Value, "3,5") gives " in (3,5)", and Like.replace(Value, "ab") gives " like
     * '%ab%'", a contains-match. The search methods pass text through escapeQuote before it goes
     * between the single quotes.
     */
    private final String In = " in (value)";
    private final String Like = " like '%value%'";
    private final String Union = " UNION ";
    private final String Value = "value";
    private final String And = " and ";
    private final String Equals = " = ";
    private final String IsNull = " IS NULL ";
    private final String IsNotNull =  " IS NOT NULL ";
    private final String NotEquals = " != ";
    private final String DISTINCT = " DISTINCT ";
    /**
     * Count.replace(Value, ID) + As.replace(Value, "c") builds " count (id) AS c", and the reading
     * code fetches the result by that alias. GroupBy.replace(Value, BookName) builds " Group By
     * name".
     */
    private final String Count = " count (value)";
    private final String As = " AS value";
    private final String GroupBy = " Group By value";

    private final String MyBookTable = "Lib";
    private final String MyFavBook = "Fav";

    /**
     * Per-book user state table and its columns. A row is found by bookId, but the table has no
     * unique key on it, so every writer here first selects the row and then chooses update or
     * insert.
     */
    private final String SpecTableBook = "other_specs";
    private final String specIsFav = "isFav";
    private final String specIsLib = "isLib";
    private final String BookID = "bookId";
    private final String specReadPosition = "readPosition";
    private final String specHighlight = "highlight";
    private final String specBookName = "bookName";
    private final String specFilePath = "filePath";
    private final String specIsEpub = "isEpub";
    private final String specIsPdf = "isPdf";
    private final String specIsAudio = "isAudio";
    private final String specDownloadStatus = "status";

    /**
     * Book table columns. library_id is compared with a LibraryType and format with a
     * LibraryFormat, each written into the SQL through its string form.
     */
    private final String TableBook = "book";
    private final String BookName = "name";
    private final String BookAuthor = "author";
    private final String BookYear = "date";
    private final String BookVolume = "volume";
    private final String BookDigitalNumber = "digital_number";
    private final String BookSubject0 = "subject0";
    private final String BookSubject1 = "subject1";
    private final String BookDescription = "description";
    private final String BookLibraryId = "library_id";
    private final String BookFormat = "format";
    private final String BookFiles = "files";
    private final String BookLanguage = "language";
    private final String BookPublisher = "publisher";
    private final String BookAccessType = "access_type";
    /**
     * Default listings in getBooks keep only rows with is_parent = 1. Rows with 0 are reached
     * through getBooksFromParent(..., long parentId, ...), which matches their digital_number
     * against the parent id.
     */
    private final String BookIsParent = "is_parent";

    private final String TableHome = "home";
    private final String HomeID = "home_id";
    private final String HomeTitle = "title";
    private final String HomeBody = "body";
    private final String HomeLink = "link";
    private final String HomeViewType = "view_type";
    private final String HomeImage = "image";
    private final String HomeHeader = "header";


    /**
     * The base, section and field tables each store only an id and a title, plus the section and
     * base links for fields.
     */
    private final String TableBase = "base";
    private final String BaseTitle = "base_title";

    /**
     * lesson_book links a lesson to a book. Its type column is read back through
     * Book.SourceType.getSourceTypeById.
     */
    private final String TableLessonBook = "lesson_book";
    private final String LessonId = "lesson_id";
    private final String BookId = "book_id";
    private final String SourceTypeId = "type";

    private final String TableSection = "section";
    private final String SectionTitle = "section_title";

    private final String TableField = "field";
    private final String FieldTitle = "field_title";
    private final String FieldSectionId = "field_section_id";
    private final String FieldBaseId = "field_base_id";

    /**
     * Lesson columns. The section and field titles are copied into each lesson row, so a lesson
     * list can be shown without joining the section and field tables.
     */
    private final String TableLesson = "lesson";
    private final String LessonTitle = "lesson_title";
    private final String LessonSectionId = "lesson_section_id";
    private final String LessonBaseId = "lesson_base_id";
    private final String LessonForMen = "lesson_for_men";
    private final String LessonForWomen = "lesson_for_women";
    private final String LessonForWhc = "lesson_for_whc";
    private final String LessonForJz = "lesson_for_jz";
    private final String LessonFieldId = "lesson_field_id";
    private final String LessonIsSelected = "lesson_selected";//item checked by user

    private final String LessonCode = "lesson_code";
    private final String LessonFieldTitle = "lesson_field_title";
    private final String LessonSectionName = "lesson_section_name";
    /**
     * Written by insertLessons, cleared on every row by resetClickTime and set for one lesson by
     * setClickTime.
     */
    private final String LessonClickTime = "lesson_click_time";

    private final String BookLang = "lang";

    private final String TypeID = "type_id";
    private final String PersonID = "person_id";
    private final String CategoryID = "category_id";

    private final String BooksCategoryTable = "BooksCategory";
    private final String BookPersonTypeTable = "BookPersonType";
    private final String CategoryTable = "Category";
    private final String PersonTable = "Person";
    private final String TypesTable = "Types";

    private final String DownloadTable = "Download";

    /**
     * Column name used as the id of every table created below.
     */
    private final String ID = "id";
    private final String Name = "name";
    private final String Parent = "parent";


    /**
     * book.id is the primary key, so updateContentsFromServer can find at most one row per id. The
     * base, section, field, lesson and lesson_book tables below have no key on id, so inserting
     * the same list twice stores duplicate rows.
     */
    private String CreateTableBook = "CREATE TABLE IF NOT EXISTS " + "book (id INTEGER PRIMARY KEY  NOT NULL ," +
            "name TEXT,author TEXT,date TEXT,volume INTEGER,digital_number INTEGER,subject0 TEXT," +
            "subject1 TEXT,description TEXT,files TEXT,language TEXT,publisher TEXT,format INTEGER," +
            "access_type INTEGER,is_parent INTEGER,library_id INTEGER)";

    private String CreateTableSpecBook1 = "CREATE TABLE IF NOT EXISTS " + "other_specs";

    private String CreateTableSpecBook2 = "" + " ( id INTEGER ," + "bookId INTEGER ," + "bookName TEXT,filePath TEXT," +
            "isFav INTEGER ," + "isLib INTEGER ," +
            "isEpub INTEGER ," +
            "isPdf INTEGER ," +
            "isAudio INTEGER ," + "status INTEGER ," +
            "highlight TEXT ," + "readPosition TEXT " + ")";



    /**
     * Every other_specs flag is a plain INTEGER column with no default. A row inserted by a writer
     * that sets only some columns holds NULL in the rest, and a test such as isFav = 1 is false
     * for NULL.
     */
    private String CreateTableSpecBook = CreateTableSpecBook1 + CreateTableSpecBook2;

    /**
     * home.id is filled by AUTOINCREMENT. home_id is a separate column that insertHomed does not
     * write.
     */
    private String CreateTableHome = "CREATE TABLE IF NOT EXISTS " + "home ( id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ," +
                                    "home_id INTEGER ," + "title TEXT," +
                                    "body TEXT ," + "link TEXT ,image TEXT ,header TEXT ," +
                                    "view_type TEXT )";

    private String CreateTableBase = "CREATE TABLE IF NOT EXISTS " + "base ( id INTEGER ," + "base_title TEXT )";

    private String CreateTableSection = "CREATE TABLE IF NOT EXISTS " + "section ( id INTEGER ," + "section_title TEXT )";

    private String CreateTableField = "CREATE TABLE IF NOT EXISTS " + "field ( id INTEGER ," +
                                    "field_title TEXT ," + "field_section_id INTEGER," +
                                    "field_base_id INTEGER )";

    private String CreateTableLesson = "CREATE TABLE IF NOT EXISTS " + "lesson ( id INTEGER ," +
                                    "lesson_title TEXT ," + "lesson_code TEXT ," +
                                    "lesson_field_title TEXT ," + "lesson_section_name TEXT ," + "lesson_field_id INTEGER," +
                                    "lesson_section_id INTEGER," + "lesson_selected INTEGER ," + "lesson_click_time INTEGER ," +
                                    "lesson_base_id INTEGER )";

    private String CreateTableLessonBook = "CREATE TABLE IF NOT EXISTS " + "lesson_book ( id INTEGER ," +
            "lesson_id INTEGER ," + "book_id INTEGER ," +
            "type INTEGER )";

    /**
     * The connection every method uses. closeDB shuts it through close(), and openDB gets a new
     * one once it is no longer open.
     */
    private SQLiteDatabase db;

    /**
     * Opens the database right away, so any onCreate or onUpgrade work (version 8 is passed to the
     * helper) runs while the object is being built, on the calling thread.
     */
    public BookDatabase(Context context) {
        super(context, DATABASE_NAME, null, 8);
        if(db == null)
            db = getWritableDatabase();
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every statement uses IF NOT EXISTS, so running this on an existing file only adds
        // missing tables. The first statement to fail is printed, and the tables after it are not
        // created.
        try{
            db.execSQL(CreateTableBook);
            db.execSQL(CreateTableSpecBook);
            db.execSQL(CreateTableHome);
            db.execSQL(CreateTableBase);
            db.execSQL(CreateTableSection);
            db.execSQL(CreateTableField);
            db.execSQL(CreateTableLesson);
            db.execSQL(CreateTableLessonBook);
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The other_specs rows are read through getAllSpecTable with the db passed in, because the
        // helper's own getWritableDatabase may not be called while onUpgrade is running. A list
        // that insertAllToSpecTable has not yet written back is kept rather than replaced.
        if(MyApplication.downloadItems == null)
            MyApplication.downloadItems = getAllSpecTable(db);
        // Every table is dropped and recreated whatever the old and new versions are. Only the
        // other_specs rows saved above survive, and only in memory; the book table is filled
        // again from the shipped catalogue, and the lesson data is loaded from the server again.
        db.execSQL("DROP TABLE IF EXISTS " + "book");
        db.execSQL("DROP TABLE IF EXISTS " + "other_specs");
        db.execSQL("DROP TABLE IF EXISTS " + "home");
        db.execSQL("DROP TABLE IF EXISTS " + "base");
        db.execSQL("DROP TABLE IF EXISTS " + "section");
        db.execSQL("DROP TABLE IF EXISTS " + "field");
        db.execSQL("DROP TABLE IF EXISTS " + "lesson");
        db.execSQL("DROP TABLE IF EXISTS " + "lesson_book");
        onCreate(db);
        // Copies the bundled catalogue into a cache file and opens it read-only.
        File catalogue = new File(MyApplication.getContext().getCacheDir(), "catalogue.db");
        MyApplication.copyCatalogue(catalogue);
        try (SQLiteDatabase shipped = SQLiteDatabase.openDatabase(catalogue.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor books = shipped.query(TableBook, null, null, null, null, null, null)) {
            // cursorRowToContentValues puts every column of the current row into the same
            // ContentValues, so each insert carries the full row. Any column of the shipped table
            // that the new book table lacks makes that row's insert fail.
            ContentValues values = new ContentValues();
            while (books.moveToNext()) {
                DatabaseUtils.cursorRowToContentValues(books, values);
                db.insert(TableBook, null, values);
            }
        }
        // The cache copy is deleted after try-with-resources has closed both the cursor and the
        // shipped database.
        catalogue.delete();
        // Clearing these flags marks the freshly emptied lesson, section and field tables as
        // unfilled.
        Configuration.getInstance().setHaveLessons(false);
        Configuration.getInstance().setHaveSections(false);
        Configuration.getInstance().setHaveFields(false);
    }

    /**
     * Reuses the connection while it is open and reopens it otherwise. Because each method closes
     * at its end, most calls start here with a fresh getWritableDatabase.
     */
    private void openDB(){
        if (!(db != null && db.isOpen()))
            db = getWritableDatabase();
    }

    /**
     * close() shuts the helper's database. The db field still points at the closed object, which
     * is why openDB tests isOpen and not only null.
     */
    private void closeDB(){
        if (db != null && db.isOpen())
            close();
    }

    // doubles the quote character so the text stays inside its SQL literal
    private static String escapeQuote(String text, String quote){
        // Example: escapeQuote("O'Neil", "'") gives "O''Neil". Each quote is doubled, and null
        // comes back as null.
        return text == null ? null : text.replace(quote, quote + quote);
    }

    public ArrayList<Home> getHome(int offset,int limit){
        openDB();
        ArrayList<Home> homes = new ArrayList<>();
        Cursor cursor = null;
        try{
            // offset is the number of rows skipped and limit the page size. For example,
            // getHome(20, 10) builds "limit 10 offset 20" and returns rows 21 to 30. No ORDER BY
            // is given, so pages follow SQLite's table order.
            String query = Select + " * " +From + TableHome + "  limit "+limit+" offset " + offset ;
            cursor = db.rawQuery(query,null);
            if(cursor.moveToFirst()){
                do{
                    // A row that fails to map is printed and skipped, so a page can hold fewer
                    // than limit entries.
                    try{
                        Home home = new Home();
                        home.setHomeId(cursor.getInt(cursor.getColumnIndexOrThrow(HomeID)));
                        home.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(HomeTitle)));
                        home.setBody(cursor.getString(cursor.getColumnIndexOrThrow(HomeBody)));
                        home.setLink(cursor.getString(cursor.getColumnIndexOrThrow(HomeLink)));
                        home.setViewType(cursor.getInt(cursor.getColumnIndexOrThrow(HomeViewType)));
                        home.setImage(cursor.getString(cursor.getColumnIndexOrThrow(HomeImage)));
                        home.setHeader(cursor.getString(cursor.getColumnIndexOrThrow(HomeHeader)));
                        homes.add(home);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }while (cursor.moveToNext());
            }
        }finally {
            if(cursor != null)
                cursor.close();
        }
        // closeDB comes after the finally block, so an exception from rawQuery skips it. The
        // connection stays open, and the next openDB reuses it.
        closeDB();
        return homes;
    }

    public boolean deleteAllHome(){
        openDB();
        // true once the delete has run, also on an empty table (the first load of the home feed).
        boolean result = db.delete(TableHome, null, null) >= 0;
        closeDB();
        return result;
    }

    /**
     * Only the listed columns are written. home_id is left NULL and the id key comes from
     * AUTOINCREMENT. An insert error is printed, not thrown, so the caller cannot tell it from
     * success.
     */
    public void insertHomed(Home home){
        openDB();
        try{
            ContentValues values = new ContentValues();
            values.put(HomeTitle, home.getTitle());
            values.put(HomeBody, home.getBody());
            values.put(HomeHeader, home.getHeader());
            values.put(HomeLink, home.getLink());
            values.put(HomeImage, home.getImage());
            values.put(HomeViewType, home.getViewTypeInt());
            db.insert(TableHome, null, values);
        }catch (Exception e){
            e.printStackTrace();
        }
        closeDB();
    }

    /**
     * Maps the same columns as getHome except header, which is left unset. The caller owns the
     * cursor and must close it.
     */
    private ArrayList<Home> cursorToListHome(Cursor data){
        ArrayList<Home> homes = new ArrayList<>();
        if (data.moveToFirst()) {
            do
            {
                Home home = new Home();
                home.setHomeId(data.getInt(data.getColumnIndexOrThrow(HomeID)));
                home.setTitle(data.getString(data.getColumnIndexOrThrow(HomeTitle)));
                home.setBody(data.getString(data.getColumnIndexOrThrow(HomeBody)));
                home.setLink(data.getString(data.getColumnIndexOrThrow(HomeLink)));
                home.setViewType(data.getInt(data.getColumnIndexOrThrow(HomeViewType)));
                home.setImage(data.getString(data.getColumnIndexOrThrow(HomeImage)));
                homes.add(home);
            }while (data.moveToNext());
        }
        return homes;
    }

    /**
     * Writes one row per element, in list order. insertOrThrow passes an SQLException up to the
     * caller; rows already written stay, since no transaction wraps the loop.
     */
    public void insertSections(List<GeneralType> all){
        openDB();
        for (int i = 0; i < all.size(); i++){
            GeneralType section = all.get(i);
            ContentValues values = new ContentValues();
            values.put(ID, section.getId());
            values.put(SectionTitle,section.getName());

            db.insertOrThrow(TableSection, null, values);
        }
        closeDB();
    }

    /**
     * Returns every section row in table order. An empty table gives an empty list.
     */
    public ArrayList<GeneralType> getAllSections(){
        openDB();
        ArrayList<GeneralType> sections = new ArrayList<>();
        Cursor cursor = null;
        try{
            String query = Select + " * " +From + TableSection ;
            cursor = db.rawQuery(query,null);
            if(cursor.moveToFirst()){
                do{
                    try{
                        GeneralType section = new GeneralType();
                        section.setId(cursor.getInt(cursor.getColumnIndexOrThrow(ID)));
                        section.setName(cursor.getString(cursor.getColumnIndexOrThrow(SectionTitle)));
                        sections.add(section);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }while (cursor.moveToNext());
            }
        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
        return sections;
    }

    /**
     * Adds a single base per call, unlike the list-based inserts. A failure throws before closeDB.
     */
    public void insertBases(GeneralType base){
        openDB();

        ContentValues values = new ContentValues();
        values.put(ID, base.getId());
        values.put(BaseTitle, base.getName());

        db.insertOrThrow(TableBase, null, values);

        closeDB();
    }

    /**
     * Paging works as in getHome: offset rows are skipped and at most limit rows are returned, in
     * table order.
     */
    public ArrayList<GeneralType> getAllBases(int offset,int limit){
        openDB();
        ArrayList<GeneralType> bases = new ArrayList<>();
        Cursor cursor = null;
        try{
            String query = Select + " * " +From + TableBase + "  limit "+limit+" offset " + offset ;
            cursor = db.rawQuery(query,null);
            if(cursor.moveToFirst()){
                do{
                    try{
                        GeneralType base = new GeneralType();
                        base.setId(cursor.getInt(cursor.getColumnIndexOrThrow(ID)));
                        base.setName(cursor.getString(cursor.getColumnIndexOrThrow(BaseTitle)));
                        bases.add(base);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }while (cursor.moveToNext());
            }
        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
        return bases;
    }

    /**
     * field_base_id is not written, so every field inserted here keeps NULL there.
     */
    public void insertFields(List<Field> all){
        openDB();
        for (int i = 0; i < all.size(); i++){
            Field field = all.get(i);
            ContentValues values = new ContentValues();
            values.put(ID, field.getId());
            values.put(FieldTitle,field.getTitle());
            values.put(FieldSectionId,field.getSectionId());

            db.insertOrThrow(TableField, null, values);
        }
        closeDB();
    }

    public ArrayList<Field> getAllFields(){
        openDB();
        ArrayList<Field> fields = new ArrayList<>();
        Cursor cursor = null;
        try{
            String query = Select + " * " + From + TableField ;
            cursor = db.rawQuery(query,null);
            if(cursor.moveToFirst()){
                do{
                    try{
                        Field field = new Field();
                        field.setId(cursor.getInt(cursor.getColumnIndexOrThrow(ID)));
                        field.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(FieldTitle)));
                        field.setSectionId(cursor.getInt(cursor.getColumnIndexOrThrow(FieldSectionId)));
                        fields.add(field);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }while (cursor.moveToNext());
            }
        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
        return fields;
    }

    /**
     * Selection state and click time are stored with each lesson, so getAllLessons and getLessons
     * read back what was passed in.
     */
    public void insertLessons(List<Lesson> all){
        openDB();
        for (int i = 0; i < all.size(); i++){
            Lesson lesson = all.get(i);
            ContentValues values = new ContentValues();
            values.put(ID, lesson.getId());
            values.put(LessonTitle,lesson.getTitle());
            values.put(LessonCode,lesson.getCode());
            values.put(LessonBaseId,lesson.getBaseId());
            values.put(LessonSectionId,lesson.getSectionId());
            values.put(LessonFieldId,lesson.getStudyFieldId());
            values.put(LessonIsSelected,lesson.isSelected());
            values.put(LessonFieldTitle,lesson.getFieldTitle());
            values.put(LessonSectionName,lesson.getSectionName());
            values.put(LessonClickTime,lesson.getClickTime());
            db.insertOrThrow(TableLesson, null, values);
        }
        closeDB();
    }

    /**
     * One lesson_book row per link. The same lesson and book may be stored more than once, because
     * the table has no unique key.
     */
    public void insertLessonBooks(List<LessonBook> all){
        openDB();
        for (int i = 0; i < all.size(); i++){
            LessonBook lessonBook = all.get(i);
            ContentValues values = new ContentValues();
            values.put(LessonId, lessonBook.getLessonId());
            values.put(BookId,lessonBook.getBookId());
            values.put(SourceTypeId,lessonBook.getType());
            db.insertOrThrow(TableLessonBook, null, values);
        }
        closeDB();
    }

    /**
     * Maps every lesson row, including lesson_selected and lesson_click_time. Rows that fail to
     * map are skipped.
     */
    public ArrayList<Lesson> getAllLessons(){
        openDB();
        ArrayList<Lesson> lessons = new ArrayList<>();
        Cursor cursor = null;
        try{
            String query = Select + " * " + From + TableLesson ;
            cursor = db.rawQuery(query,null);
            if(cursor.moveToFirst()){
                do{
                    try{
                        Lesson lesson = new Lesson();
                        lesson.setId(cursor.getInt(cursor.getColumnIndexOrThrow(ID)));
                        lesson.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(LessonTitle)));
                        lesson.setSectionId(cursor.getInt(cursor.getColumnIndexOrThrow(LessonSectionId)));
                        lesson.setStudyFieldId(cursor.getInt(cursor.getColumnIndexOrThrow(LessonFieldId)));
                        lesson.setIsSelected(cursor.getInt(cursor.getColumnIndexOrThrow(LessonIsSelected)));
                        lesson.setCode(cursor.getString(cursor.getColumnIndexOrThrow(LessonCode)));
                        lesson.setFieldTitle(cursor.getString(cursor.getColumnIndexOrThrow(LessonFieldTitle)));
                        lesson.setSectionName(cursor.getString(cursor.getColumnIndexOrThrow(LessonSectionName)));
                        lesson.setClickTime(cursor.getInt(cursor.getColumnIndexOrThrow(LessonClickTime)));
                        lessons.add(lesson);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }while (cursor.moveToNext());
            }
        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
        return lessons;
    }

    /**
     * ids is either empty, meaning all lessons, or text put inside " in (...)": a comma list or a
     * subquery from searchLessonsByFilter, searchLessonsBySection or searchLessonsByField. The
     * method builds a subquery of matching ids and hands it to getLessons, which wraps it in one
     * more in (...) and maps full rows. Selection state is not tested here.
     */
    public ArrayList<Lesson> getAllLessonsBySearchOption(String txt,String ids){
        txt = txt.replace(MyApplication.getContext().getResources().getString(R.string.replace_y1), MyApplication.getContext().getResources().getString(R.string.replace_y2));
        txt = txt.replace(MyApplication.getContext().getResources().getString(R.string.replace_k1), MyApplication.getContext().getResources().getString(R.string.replace_k2));
        // Quotes are doubled after the letter swaps, so a typed quote cannot end the '%...%'
        // literal early. A % or _ in the text still acts as a LIKE wildcard.
        txt = escapeQuote(txt, "'");
        // Example: ids " select id from lesson where lesson_section_id = 4" with txt "ab" gives "
        // select id from lesson where id in ( select id from lesson where lesson_section_id = 4)
        // and lesson_title like '%ab%'".
        String query = (ids.length() < 1 ? Select + ID +From + TableLesson +
                                Where +LessonTitle + Like.replace(Value,txt):
                                Select + ID +From + TableLesson + Where +ID+ In.replace(Value,ids) +
                                And + LessonTitle + Like.replace(Value,txt));
        return getLessons(query);
    }

    /**
     * Uses the same text handling and ids rule as getAllLessonsBySearchOption, but adds
     * lesson_selected = 1. It therefore counts how many of the matching lessons are chosen, not
     * how many match.
     */
    public int getCountSearchOption(String txt,String ids){
        openDB();
        txt = txt.replace(MyApplication.getContext().getResources().getString(R.string.replace_y1), MyApplication.getContext().getResources().getString(R.string.replace_y2));
        txt = txt.replace(MyApplication.getContext().getResources().getString(R.string.replace_k1), MyApplication.getContext().getResources().getString(R.string.replace_k2));
        txt = escapeQuote(txt, "'");

        int count = 0;
        Cursor cursor = null;
        try{
            String query = (ids.length() < 1 ? Select + Count.replace(Value,ID) + As.replace(Value,"c") +From + TableLesson +
                            Where + LessonTitle + Like.replace(Value,txt) +
                            And + LessonIsSelected + Equals + 1 :
                            Select + Count.replace(Value,ID) + As.replace(Value,"c") +From + TableLesson + Where +ID+
                                    In.replace(Value,ids) + And + LessonTitle +
                                    Like.replace(Value,txt) + And + LessonIsSelected + Equals + 1 );

            cursor = db.rawQuery(query,null);
            // count(...) always returns one row, so the loop runs once and keeps that value. 0
            // means no selected match.
            if(cursor.moveToFirst()){
                do{
                    count = cursor.getInt(cursor.getColumnIndexOrThrow("c"));
                }while (cursor.moveToNext());
            }
        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
        return count;
    }

    /**
     * Returns one page of books linked to a lesson with one source type, limited to the
     * LibraryType.Howzeh library. There is no ORDER BY, so page order follows SQLite's scan order.
     */
    public List<Book> getLessonSources(int lessonId, int type,int limit,int offset){
        openDB();
        List<Book> sources = new ArrayList<>();
        Cursor cursor = null;
        try{
            // The join condition sits in WHERE, and the library_id test also filters out
            // lesson_book rows with no matching book. Example: lessonId 7, type 2, limit 10,
            // offset 0 ends in "lesson_id = 7 and type = 2 and library_id = " + LibraryType.Howzeh
            // + " limit 10 offset 0".
            String query = Select + " * " + From +
                    TableLessonBook + " LEFT JOIN " + TableBook +
                    Where + BookId + Equals + TableBook + "." +ID +
                    And + LessonId + Equals +lessonId +
                    And + SourceTypeId + Equals + type+
                    And + BookLibraryId + Equals + LibraryType.Howzeh +
                    "  limit " + limit + " offset " +offset;

            cursor = db.rawQuery(query,null);
            if(cursor.moveToFirst()){
                do{
                    try{
                        Book book = new Book();

                        book.setBookID(cursor.getInt(cursor.getColumnIndexOrThrow(ID)));
                        book.setBookName(cursor.getString(cursor.getColumnIndexOrThrow(BookName)));
                        book.setBookAuthor(cursor.getString(cursor.getColumnIndexOrThrow(BookAuthor)));
                        book.setYear(cursor.getString(cursor.getColumnIndexOrThrow(BookYear)));
                        book.setVolume(cursor.getInt(cursor.getColumnIndexOrThrow(BookVolume)));
                        book.setDigitalNumber(cursor.getInt(cursor.getColumnIndexOrThrow(BookDigitalNumber)));
                        book.setBookSubject0(cursor.getString(cursor.getColumnIndexOrThrow(BookSubject0)));
                        book.setBookSubject1(cursor.getString(cursor.getColumnIndexOrThrow(BookSubject1)));
                        book.setBookDescription(cursor.getString(cursor.getColumnIndexOrThrow(BookDescription)));
                        book.setLibraryId(cursor.getInt(cursor.getColumnIndexOrThrow(BookLibraryId)));
                        book.setFormat(cursor.getInt(cursor.getColumnIndexOrThrow(BookFormat)));
                        book.setBookFiles(cursor.getString(cursor.getColumnIndexOrThrow(BookFiles)));
                        // The source type comes from lesson_book.type, the one column here that is
                        // not part of the book row.
                        book.setSourceType(Book.SourceType.getSourceTypeById(cursor.getInt(cursor.getColumnIndexOrThrow(SourceTypeId))));
                        book.setLanguage(cursor.getString(cursor.getColumnIndexOrThrow(BookLanguage)));
                        book.setPublisher(cursor.getString(cursor.getColumnIndexOrThrow(BookPublisher)));
                        book.setFileAccessType(cursor.getInt(cursor.getColumnIndexOrThrow(BookAccessType)));
                        book.setIsParent(cursor.getInt(cursor.getColumnIndexOrThrow(BookIsParent)));

                        sources.add(book);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }while (cursor.moveToNext());
            }
        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
        return sources;
    }

    /**
     * Same as the single-type overload, but matches either of two types and sorts the result. Rows
     * are ordered by the type value and then by book id, not by argument order: calling it with
     * types 2 and 1 still lists type 1 first. The fixed order keeps pages from overlapping.
     */
    public List<Book> getLessonSources(int lessonId, int type1,int type2,int limit,int offset){
        openDB();
        List<Book> sources = new ArrayList<>();
        Cursor cursor = null;
        try{
            String query = Select + " * " + From +
                    TableLessonBook + " LEFT JOIN " + TableBook +
                    Where + BookId + Equals + TableBook + "." +ID +
                    And + LessonId + Equals +lessonId +
                    And + SourceTypeId + In.replace(Value,type1+" , "+type2)+
                    And + BookLibraryId + Equals + LibraryType.Howzeh+
                    " ORDER by "+  TableLessonBook    + "." + SourceTypeId  + " ASC, "+ TableBook+"." + ID +" ASC ";

            // LIMIT and OFFSET must follow ORDER BY in SQL, so they are added after the sort
            // clause.
            query += "  limit " + limit + " offset " +offset;

            cursor = db.rawQuery(query,null);
            if(cursor.moveToFirst()){
                do{
                    try{
                        Book book = new Book();

                        book.setBookID(cursor.getInt(cursor.getColumnIndexOrThrow(ID)));
                        book.setBookName(cursor.getString(cursor.getColumnIndexOrThrow(BookName)));
                        book.setBookAuthor(cursor.getString(cursor.getColumnIndexOrThrow(BookAuthor)));
                        book.setYear(cursor.getString(cursor.getColumnIndexOrThrow(BookYear)));
                        book.setVolume(cursor.getInt(cursor.getColumnIndexOrThrow(BookVolume)));
                        book.setDigitalNumber(cursor.getInt(cursor.getColumnIndexOrThrow(BookDigitalNumber)));
                        book.setBookSubject0(cursor.getString(cursor.getColumnIndexOrThrow(BookSubject0)));
                        book.setBookSubject1(cursor.getString(cursor.getColumnIndexOrThrow(BookSubject1)));
                        book.setBookDescription(cursor.getString(cursor.getColumnIndexOrThrow(BookDescription)));
                        book.setLibraryId(cursor.getInt(cursor.getColumnIndexOrThrow(BookLibraryId)));
                        book.setFormat(cursor.getInt(cursor.getColumnIndexOrThrow(BookFormat)));
                        book.setBookFiles(cursor.getString(cursor.getColumnIndexOrThrow(BookFiles)));
                        book.setSourceType(Book.SourceType.getSourceTypeById(cursor.getInt(cursor.getColumnIndexOrThrow(SourceTypeId))));
                        book.setLanguage(cursor.getString(cursor.getColumnIndexOrThrow(BookLanguage)));
                        book.setPublisher(cursor.getString(cursor.getColumnIndexOrThrow(BookPublisher)));
                        book.setFileAccessType(cursor.getInt(cursor.getColumnIndexOrThrow(BookAccessType)));
                        book.setIsParent(cursor.getInt(cursor.getColumnIndexOrThrow(BookIsParent)));


                        sources.add(book);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }while (cursor.moveToNext());
            }
        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
        return sources;
    }

    /**
     * Only changes a row that already exists. A status for a book never stored through
     * insertDownload or another writer is dropped without notice.
     */
    public void updateDownload(long bookId,int status){
        openDB();
        Cursor cursor = null;

        try{
            ContentValues values = new ContentValues();
            values.put(specDownloadStatus, status);
            // status 6 also marks the book as being in the library
            if(status == DownloadItem.STATUS_COMPLETE){
                values.put(specIsLib , "1");
            }

            // The row count decides between update and no-op. The cursor is opened only to test
            // whether the row exists.
            cursor = db.rawQuery(Select + "*" + From + SpecTableBook + Where + BookID + Equals +bookId,null);
            if(cursor.getCount() > 0){
                db.update(SpecTableBook, values, BookID + Equals + bookId, null);
            }

        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
    }

    /**
     * Clears only the flag for the given file type and leaves the other formats and the status as
     * they are. false is written as 0 by SQLite's binding, so getMyLibBooks stops listing the book
     * once all three flags are 0.
     */
    public void deleteDownload(long bookId, BookFilesType type) {
        openDB();
        Cursor cursor = null;

        try{
            ContentValues values = new ContentValues();

                if(type == BookFilesType.Epub)
                    values.put(specIsEpub , false);

                if(type == BookFilesType.Pdf)
                    values.put(specIsPdf , false);

                if(type == BookFilesType.Audio)
                    values.put(specIsAudio , false);

            cursor = db.rawQuery(Select + "*" + From + SpecTableBook + Where + BookID + Equals +bookId,null);
            if(cursor.getCount() > 0){
                db.update(SpecTableBook, values, BookID + Equals + bookId, null);
            }

        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
    }

    public void insertDownload(DownloadItem downloadItem){
        openDB();
        Cursor cursor = null;

        try{
            ContentValues values = new ContentValues();
            values.put(BookID, downloadItem.getBookID());
            values.put(specBookName,downloadItem.getBookName());
            values.put(specReadPosition, downloadItem.getReadPosition());
            values.put(specHighlight,downloadItem.getHighlight());
            values.put(specFilePath,downloadItem.getFilePath());
            values.put(specDownloadStatus,downloadItem.getStatus());

            // Format flags are written only when set. A second download in another format keeps
            // the earlier flag: a book first stored with isEpub 1 and later with isPdf 1 ends up
            // with both.
            if(downloadItem.isPdfInt() == 1){
                values.put(specIsPdf, downloadItem.isPdfInt());
            }

            if(downloadItem.isEpubInt() == 1){
                values.put(specIsEpub, downloadItem.isEpubInt());
            }

            if(downloadItem.isAudioInt() == 1){
                values.put(specIsAudio, downloadItem.isAudioInt());
            }

            // Inserts a new row for an unknown book and updates the existing one otherwise. isFav
            // and isLib are not in values, so an update keeps them.
            cursor = db.rawQuery(Select + "*" + From + SpecTableBook + Where + BookID + Equals +downloadItem.getBookID(),null);
            if(cursor.getCount() < 1){
                db.insert(SpecTableBook, null, values);
            }else
                db.update(SpecTableBook, values, BookID + Equals + downloadItem.getBookID(), null);

        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
    }

    /**
     * Upserts the server's book metadata into the book table keyed by id.
     */
    public void updateContentsFromServer(Book book){
        openDB();
        Cursor cursor = null;

        try{
            ContentValues values = new ContentValues();
            values.put(ID, book.getBookID());
            values.put(BookName,book.getBookName());
            values.put(BookAuthor, book.getBookAuthor());
            values.put(BookYear,book.getYear());
            values.put(BookSubject0,book.getBookSubject0());
            values.put(BookSubject1,book.getBookSubject1());
            values.put(BookDescription,book.getBookDescription());
            values.put(BookVolume,book.getVolume());
            values.put(BookDigitalNumber,book.getDigitalNumber());
            values.put(BookLibraryId,book.getLibraryId());
            values.put(BookFormat,book.getFormat());

            // book.id is the primary key, so at most one row matches. Columns not in values
            // (files, language, publisher, access_type, is_parent) keep their content on update
            // and are NULL on insert.
            cursor = db.rawQuery(Select + "*" + From + TableBook + Where + ID + Equals + book.getBookID(),null);
            if(cursor.getCount() < 1){
                db.insert(TableBook, null, values);
            }else
                db.update(TableBook, values, ID + Equals + book.getBookID(), null);

        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
    }

    /**
     * Upserts the reading position. A new row holds only bookId and readPosition, with every flag
     * NULL.
     */
    public void insertReadPosition(long bookId, String readPosition) {
        openDB();
        Cursor cursor = null;

        try{
            ContentValues values = new ContentValues();
            values.put(BookID, bookId);
            values.put(specReadPosition,readPosition);


            cursor = db.rawQuery(Select + "*" + From + SpecTableBook + Where + BookID + Equals +bookId,null);
            if(cursor.getCount() > 0){
                db.update(SpecTableBook, values, BookID + Equals + bookId, null);
            }else
                db.insert(SpecTableBook, null, values);

        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
    }

    /**
     * Returns the readPosition of the last matching row, or null when the book has no row or no
     * stored position.
     */
    public String getReadPosition(long bookId) {
        openDB();
        String position = null;
        Cursor cursor = null;
        try{
            String query = Select + "*" + From + SpecTableBook +
                    Where + BookID + Equals + bookId;
            cursor = db.rawQuery(query,null);
            if(cursor.moveToFirst()){
                do{
                    position = cursor.getString(cursor.getColumnIndexOrThrow(specReadPosition));
                }while (cursor.moveToNext());
            }
        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
        return position;
    }

    /**
     * Same upsert as insertReadPosition, but for the highlight text.
     */
    public void insertHighlight(long bookId, String highlight) {
        openDB();
        Cursor cursor = null;

        try{
            ContentValues values = new ContentValues();
            values.put(BookID, bookId);
            values.put(specHighlight,highlight);


            cursor = db.rawQuery(Select + "*" + From + SpecTableBook + Where + BookID + Equals +bookId,null);
            if(cursor.getCount() > 0){
                db.update(SpecTableBook, values, BookID + Equals + bookId, null);
            }else
                db.insert(SpecTableBook, null, values);

        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
    }

    /**
     * Returns the last matching row's highlight, or null when none exists.
     */
    public String getHighlight(long bookId) {
        openDB();
        String highlight = null;
        Cursor cursor = null;
        try{
            String query = Select + "*" + From + SpecTableBook + Where + BookID + Equals + bookId;
            cursor = db.rawQuery(query,null);
            if(cursor.moveToFirst()){
                do{
                    highlight = cursor.getString(cursor.getColumnIndexOrThrow(specHighlight));
                }while (cursor.moveToNext());
            }
        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
        return highlight;
    }

    /**
     * The flag is passed as the string "1". The INTEGER column affinity stores it as the number 1,
     * so the "isLib = 1" test in BookIsInLib matches.
     */
    public void insertBookToLib(long bookId) {
        openDB();
        Cursor cursor = null;
        try{
            ContentValues values = new ContentValues();
            values.put(specIsLib , "1");
            values.put(BookID, bookId);

            cursor = db.rawQuery(Select + "*" + From + SpecTableBook + Where + BookID + Equals +bookId,null);
            if(cursor.getCount() > 0){
                db.update(SpecTableBook, values, BookID + Equals + bookId, null);
            }else
                db.insert(SpecTableBook, null, values);

        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
    }

    /**
     * Records two analytics events before writing, the second with the book id appended, and then
     * always sets isFav to 1.
     */
    public void insertBookFav(Context context, long bookId) {
        UiCommons.recordEventCountly(context, R.string.countly_event_book_action_like);
        UiCommons.recordEventCountly(MyApplication.getContext(), context.getResources().getString(R.string.countly_event_book_action_like_item)+" - "+bookId);

        openDB();
        Cursor cursor = null;
        try{
            ContentValues values = new ContentValues();
            values.put(specIsFav , "1");
            values.put(BookID, bookId);

            cursor = db.rawQuery(Select + "*" + From + SpecTableBook + Where + BookID + Equals +bookId,null);
            if(cursor.getCount() > 0){
                db.update(SpecTableBook, values, BookID + Equals + bookId, null);
            }else
                db.insert(SpecTableBook, null, values);

        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
    }

    /**
     * Sets or clears isFav with no analytics events, creating the row if needed.
     */
    public void insertBookFav(long bookId, boolean isFav) {
        openDB();
        Cursor cursor = null;
        try{
            ContentValues values = new ContentValues();
            values.put(specIsFav , (isFav ? "1" : "0"));
            values.put(BookID, bookId);

            cursor = db.rawQuery(Select + "*" + From + SpecTableBook + Where + BookID + Equals +bookId,null);
            if(cursor.getCount() > 0){
                db.update(SpecTableBook, values, BookID + Equals + bookId, null);
            }else
                db.insert(SpecTableBook, null, values);

        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
    }

    /**
     * Updates lesson_selected for the lesson with this id. When no such lesson exists, a new row
     * is inserted that carries only the flag and no id.
     */
    public void selectLesson(int id,boolean selected) {
        openDB();
        Cursor cursor = null;
        try{
            ContentValues values = new ContentValues();
            values.put(LessonIsSelected , (selected ? "1" : "0"));

            cursor = db.rawQuery(Select + "*" + From + TableLesson + Where + ID + Equals +id,null);
            if(cursor.getCount() > 0){
                db.update(TableLesson, values, ID + Equals + id, null);
            }else
                db.insert(TableLesson, null, values);

        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
    }

    /**
     * Sets lesson_click_time to 0 on every lesson. The pre-count only skips the update when the
     * table is empty.
     */
    public void resetClickTime() {
        openDB();
        Cursor cursor = null;
        try{
            ContentValues values = new ContentValues();
            values.put(LessonClickTime , 0);

            cursor = db.rawQuery(Select + "*" + From + TableLesson,null);
            if(cursor.getCount() > 0){
                // An empty where clause makes SQLiteDatabase.update add no WHERE, so all rows
                // change.
                db.update(TableLesson, values, "", null);
            }

        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();

    }

    /**
     * Stores the click time for an existing lesson. An unknown id is ignored.
     */
    public void setClickTime(int time,int id) {
        openDB();
        Cursor cursor = null;
        try{
            ContentValues values = new ContentValues();
            values.put(LessonClickTime , time);

            cursor = db.rawQuery(Select + "*" + From + TableLesson + Where + ID + Equals +id,null);
            if(cursor.getCount() > 0){
                db.update(TableLesson, values, ID + Equals + id, null);
            }

        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();

    }

    /**
     * idsString is empty or a subquery or list placed in " in (...)". Every lesson that matches
     * and is currently selected is mapped, added to the result and then switched to
     * lesson_selected 0. The returned list therefore holds exactly the lessons this call changed.
     */
    public List<Lesson> deselectLessons(String idsString) {
        openDB();
        ArrayList<Lesson> lessons = new ArrayList<>();
        Cursor cursor = null;
        try{
            ContentValues values = new ContentValues();
            values.put(LessonIsSelected , "0");

            // An empty idsString clears every selected lesson.
            if(idsString.length() < 1){
                String query = Select + "*" + From + TableLesson +
                        Where +LessonIsSelected + Equals + 1 ;
                cursor = db.rawQuery(query,null);
            }
            else{
                String query = Select + "*" + From + TableLesson + Where +ID+
                        In.replace(Value,idsString) +
                        And + LessonIsSelected + Equals + 1;
                cursor = db.rawQuery(query,null);
            }


            if(cursor.moveToFirst()){
                do{
                    try{
                        Lesson lesson = new Lesson();
                        lesson.setId(cursor.getInt(cursor.getColumnIndexOrThrow(ID)));
                        lesson.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(LessonTitle)));
                        lesson.setSectionId(cursor.getInt(cursor.getColumnIndexOrThrow(LessonSectionId)));
                        lesson.setStudyFieldId(cursor.getInt(cursor.getColumnIndexOrThrow(LessonFieldId)));
                        lesson.setIsSelected(0);
                        lesson.setCode(cursor.getString(cursor.getColumnIndexOrThrow(LessonCode)));
                        lesson.setFieldTitle(cursor.getString(cursor.getColumnIndexOrThrow(LessonFieldTitle)));
                        lesson.setSectionName(cursor.getString(cursor.getColumnIndexOrThrow(LessonSectionName)));
                        lessons.add(lesson);

                        // Each row is updated while the cursor is still being read. The list entry
                        // already shows isSelected 0 and carries no click time.
                        db.update(TableLesson, values, ID +Equals + lesson.getId(), null);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }while (cursor.moveToNext());
            }

        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
        return lessons;
    }

    /**
     * Builds a subquery of the field ids in one section, so getFields returns only that section's
     * fields.
     */
    public ArrayList<Field> getFieldsByFilter(int sectionId){
        String query = Select + ID +From + TableField +
                Where + FieldSectionId + Equals + sectionId;

        return getFields(query);
    }

    /**
     * An empty idsString returns every field; otherwise only fields whose id is in the given list
     * or subquery.
     */
    public ArrayList<Field> getFields(String idsString){
        openDB();
        ArrayList<Field> fields = new ArrayList<>();
        Cursor cursor = null;
        try{
            String query;
            if(idsString.length() < 1)
                query = Select + ID + "," + FieldTitle  + "," + FieldSectionId +  "," + FieldBaseId  +From + TableField ;
            else{
                query = Select + "*" + From + TableField+
                        Where +ID + In.replace(Value,idsString);
            }
            cursor = db.rawQuery(query,null);
            if(cursor.moveToFirst()){
                do{
                    try{
                        Field field = new Field();
                        field.setId(cursor.getInt(cursor.getColumnIndexOrThrow(ID)));
                        field.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(FieldTitle)));
                        field.setSectionId(cursor.getInt(cursor.getColumnIndexOrThrow(FieldSectionId)));
                        fields.add(field);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }while (cursor.moveToNext());
            }
        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
        return fields;
    }

    /**
     * Passes a subquery of lesson ids for one section and field as the ids of
     * getAllLessonsBySearchOption, which then applies the title text.
     */
    public ArrayList<Lesson> searchLessonsByFilter(int section,int field,String searchText){
        String query = Select + ID +From + TableLesson +
                Where + LessonSectionId + Equals + section +
                And + LessonFieldId + Equals + field ;

        return getAllLessonsBySearchOption(searchText,query);
    }

    /**
     * Builds a subquery of the lesson ids in one section and field, narrowed by title when
     * searchText is not empty. deselectLessons then clears only the lessons among them that are
     * selected.
     */
    public List<Lesson> deselectLessonsByFilter(int section,int field, String searchText){
        String query;

        // Empty or null search text skips the title test. Otherwise the same letter swaps and
        // quote escaping as in the search methods are applied.
        if(StringUtils.isEmpty(searchText)){
            query = Select + ID +From + TableLesson +
                    Where + LessonSectionId + Equals + section +
                    And + LessonFieldId + Equals + field;
        }else
            query = Select + ID +From + TableLesson +
                            Where + LessonSectionId + Equals + section +
                            And + LessonFieldId + Equals + field +
                            And + LessonTitle + Like.replace(Value, escapeQuote(
                            searchText.replace(MyApplication.getContext().getResources().getString(R.string.replace_y1), MyApplication.getContext().getResources().getString(R.string.replace_y2)).
                            replace(MyApplication.getContext().getResources().getString(R.string.replace_k1), MyApplication.getContext().getResources().getString(R.string.replace_k2)), "'"));
        return deselectLessons(query);
    }

    /**
     * With no search text, the subquery covers every lesson, so all selected lessons are cleared.
     * With text, only selected lessons whose title contains it are cleared.
     */
    public List<Lesson> deselectAllLessons(String searchText){
        String query;

        if(StringUtils.isEmpty(searchText)){
            query = Select + ID +From + TableLesson ;
        }else
            query = Select + ID +From + TableLesson+
                            Where + LessonTitle + Like.replace(Value, escapeQuote(
                            searchText.replace(MyApplication.getContext().getResources().getString(R.string.replace_y1), MyApplication.getContext().getResources().getString(R.string.replace_y2)).
                            replace(MyApplication.getContext().getResources().getString(R.string.replace_k1), MyApplication.getContext().getResources().getString(R.string.replace_k2)), "'"));

        return deselectLessons(query);
    }

    /**
     * Lessons of one section and field, mapped in full through getLessons.
     */
    public ArrayList<Lesson> getLessonsByFilter(int section,int field){
        String query = Select + ID +From + TableLesson +
                Where + LessonSectionId + Equals + section +
                And + LessonFieldId + Equals + field ;

        return getLessons(query);
    }

    /**
     * Section-only form of searchLessonsByFilter.
     */
    public ArrayList<Lesson> searchLessonsBySection(int section, String searchText){
        String query = Select + ID +From + TableLesson +
                Where + LessonSectionId + Equals + section ;
        return getAllLessonsBySearchOption(searchText,query);
    }

    /**
     * Section-only form of deselectLessonsByFilter, with the same rules for empty search text.
     */
    public List<Lesson> deselectLessonsBySection(int section, String searchText){
        String query;
        if(StringUtils.isEmpty(searchText)){
            query = Select + ID + From + TableLesson +
                    Where + LessonSectionId + Equals + section;
        }else
            query = Select + ID + From + TableLesson +
                            Where + LessonSectionId + Equals + section +
                            And + LessonTitle + Like.replace(Value, escapeQuote(
                           searchText.replace(MyApplication.getContext().getResources().getString(R.string.replace_y1), MyApplication.getContext().getResources().getString(R.string.replace_y2)).
                            replace(MyApplication.getContext().getResources().getString(R.string.replace_k1), MyApplication.getContext().getResources().getString(R.string.replace_k2)), "'"));
        return deselectLessons(query);
    }

    /**
     * All lessons of one section, mapped through getLessons.
     */
    public ArrayList<Lesson> getLessonsBySection(int section){
        String query = Select + ID +From + TableLesson +
                Where + LessonSectionId + Equals + section ;
        return getLessons(query);
    }

    /**
     * Field-only form of searchLessonsByFilter.
     */
    public ArrayList<Lesson> searchLessonsByField(int field,String searchText){
        String query = Select + ID + From + TableLesson +
                        Where + LessonFieldId + Equals + field ;
        return getAllLessonsBySearchOption(searchText,query);
    }

    /**
     * Field-only form of deselectLessonsByFilter.
     */
    public List<Lesson> deselectLessonsByField(int field, String searchText){
        String query;

        if(StringUtils.isEmpty(searchText)){
            query = Select + ID + From + TableLesson +
                    Where + LessonFieldId + Equals + field;
        }else
            query = Select + ID + From + TableLesson +
                Where + LessonFieldId + Equals + field +
                And + LessonTitle + Like.replace(Value, escapeQuote(
                searchText.replace(MyApplication.getContext().getResources().getString(R.string.replace_y1), MyApplication.getContext().getResources().getString(R.string.replace_y2)).
                replace(MyApplication.getContext().getResources().getString(R.string.replace_k1), MyApplication.getContext().getResources().getString(R.string.replace_k2)), "'"));
        return deselectLessons(query);
    }

    /**
     * All lessons of one field, mapped through getLessons.
     */
    public ArrayList<Lesson> getLessonsByField(int field){
        String query = Select + ID + From + TableLesson +
                Where + LessonFieldId + Equals + field ;
        return getLessons(query);
    }

    /**
     * A subquery of the ids with lesson_selected = 1, so getLessons maps only the chosen lessons.
     */
    public ArrayList<Lesson> getSelectedLessons(){
        String query = Select + ID +From + TableLesson +
                Where + LessonIsSelected + Equals + 1;
        return getLessons(query);
    }

    /**
     * Counts lessons with lesson_selected = 1 under the alias "count". It returns 0 when none are
     * selected.
     */
    public int getSelectedLessonsCount(){
        int count = 0;
        openDB();
        Cursor cursor = null;
        try{
            String query = Select + Count.replace(Value,"*") + As.replace(Value,"count") +From + TableLesson+
                    Where + LessonIsSelected + Equals + 1 ;

            cursor = db.rawQuery(query,null);

            if(cursor != null && cursor.moveToFirst())
                count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));


        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
        return count;
    }

    /**
     * Shared lesson mapper. An empty idsString returns every lesson; otherwise only lessons whose
     * id is in the given comma list or subquery. Many callers pass a subquery, such as one from
     * getLessonsByFilter.
     */
    public ArrayList<Lesson> getLessons(String idsString){
        openDB();
        ArrayList<Lesson> lessons = new ArrayList<>();
        Cursor cursor = null;
        try{
            String query;
            if(idsString.length() < 1)
                query = Select + ID + "," + LessonTitle + "," + LessonSectionId  + "," + LessonBaseId
                +  "," + LessonFieldId + "," + LessonIsSelected + "," + LessonCode
                        + "," + LessonFieldTitle + "," + LessonSectionName + "," + LessonClickTime + From + TableLesson ;
            else{
                query = Select + "*" + From + TableLesson+
                        Where +ID+
                        In.replace(Value,idsString);
            }

            cursor = db.rawQuery(query,null);
            if(cursor.moveToFirst()){
                do{
                    try{
                        Lesson lesson = new Lesson();

                        lesson.setId(cursor.getInt(cursor.getColumnIndexOrThrow(ID)));
                        lesson.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(LessonTitle)));
                        lesson.setSectionId(cursor.getInt(cursor.getColumnIndexOrThrow(LessonSectionId)));
                        lesson.setStudyFieldId(cursor.getInt(cursor.getColumnIndexOrThrow(LessonFieldId)));
                        lesson.setIsSelected(cursor.getInt(cursor.getColumnIndexOrThrow(LessonIsSelected)));
                        lesson.setCode(cursor.getString(cursor.getColumnIndexOrThrow(LessonCode)));
                        lesson.setFieldTitle(cursor.getString(cursor.getColumnIndexOrThrow(LessonFieldTitle)));
                        lesson.setSectionName(cursor.getString(cursor.getColumnIndexOrThrow(LessonSectionName)));
                        lesson.setClickTime(cursor.getInt(cursor.getColumnIndexOrThrow(LessonClickTime)));

                        lessons.add(lesson);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }while (cursor.moveToNext());
            }

        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
        return lessons;
    }

    /**
     * Counts selected lessons only. An empty idsString counts every selected lesson; otherwise
     * only selected lessons inside the given ids. Example: ids "3,5" with only lesson 5 selected
     * gives 1.
     */
    public int getLessonCounts(String idsString){
        openDB();
        int count = 0;
        Cursor cursor = null;
        try{
            String query;
            if(idsString.length() < 1)
                query = Select + Count.replace(Value , ID) + As.replace(Value,"c") + From + TableLesson +
                        Where +LessonIsSelected + Equals + 1;
            else{
                query = Select + Count.replace(Value , ID) + As.replace(Value,"c") + From + TableLesson+
                        Where +ID+
                        In.replace(Value,idsString) +
                        And + LessonIsSelected + Equals + 1 ;
            }

            cursor = db.rawQuery(query,null);
            if(cursor.moveToFirst()){
                do{
                    count  = cursor.getInt(cursor.getColumnIndexOrThrow("c"));
                }while (cursor.moveToNext());
            }

        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
        return count;
    }

    /**
     * Counts book rows for a library and format, where All drops that filter. Unlike getBooks, it
     * applies no is_parent test and no grouping by name.
     */
    public int getBooksCount(LibraryType type,LibraryFormat fType){
        int count = 0;
        openDB();
        Cursor cursor = null;
        try{
            // The nested conditions pick one of four queries: format only, library only, both, or
            // neither.
            String query = type == LibraryType.All && fType != LibraryFormat.All ?
                        Select + Count.replace(Value,"*") + As.replace(Value,"count") + From + TableBook + Where + BookFormat + Equals + fType :
                            (type != LibraryType.All && fType == LibraryFormat.All ?
                                     Select + Count.replace(Value,"*") + As.replace(Value,"count") + From + TableBook + Where + BookLibraryId + Equals + type :
                                (type != LibraryType.All && fType != LibraryFormat.All ?
                                        Select + Count.replace(Value,"*") + As.replace(Value,"count") + From + TableBook + Where + BookLibraryId + Equals + type + And + BookFormat + Equals +fType :
                                        Select + Count.replace(Value,"*") + As.replace(Value,"count") + From + TableBook));
            cursor = db.rawQuery(query,null);
            if(cursor.moveToFirst()){
                do{
                    try{
                        // count(*) yields one row, so the sum equals that single value.
                        count+= cursor.getInt(cursor.getColumnIndexOrThrow("count"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }while (cursor.moveToNext());
            }

        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
        return count;
    }

    /**
     * Central book mapper. It returns one page of books for a library and format (All drops that
     * filter), optionally limited to the ids in a comma list or subquery. GROUP BY name keeps one
     * row per distinct name, and limit and offset count those groups. There is no ORDER BY, so
     * page order follows SQLite.
     */
    public ArrayList<Book> getBooks(LibraryType type,LibraryFormat fType,int offset,int limit,String ids){
        openDB();
        ArrayList<Book> books = new ArrayList<>();
        Cursor cursor = null;
        try{
            String query = null;
            // Without ids, only rows with is_parent = 1 are listed.
            if(ids.length() < 1){

                query = type == LibraryType.All && fType != LibraryFormat.All ?
                            Select + "id,name,author,files,date,volume,digital_number," +
                                    "subject0,subject1,description,library_id,format,language,publisher,access_type,is_parent" + From + TableBook +
                                    Where + BookIsParent + Equals + 1 +
                                    And + BookFormat + Equals + fType +
                                    GroupBy.replace(Value,BookName) +
                                    "  limit "+limit+" offset " +offset  :
                        (type != LibraryType.All && fType == LibraryFormat.All ?
                            Select + "id,name,author,files,date,volume,digital_number," +
                                    "subject0,subject1,description,library_id,format,language,publisher,access_type,is_parent" + From + TableBook +
                                        Where+ BookIsParent + Equals + 1 +
                                        And+ BookLibraryId + Equals + type +
                                        GroupBy.replace(Value,BookName) +
                                        "  limit "+limit+" offset " +offset :
                            (type != LibraryType.All && fType != LibraryFormat.All ?
                                    Select + "id,name,author,files,date,volume,digital_number," +
                                            "subject0,subject1,description,library_id,format,language,publisher,access_type,is_parent" + From + TableBook +
                                                        Where + BookIsParent + Equals + 1 +
                                                        And + BookLibraryId + Equals + type +
                                                        And + BookFormat + Equals + fType +
                                                        GroupBy.replace(Value,BookName) +
                                                        "  limit "+limit+" offset " +offset :
                              Select + "id,name,author,files,date,volume,digital_number," +
                                      "subject0,subject1,description,library_id,format,language,publisher,access_type,is_parent" + From + TableBook+
                                                Where+ BookIsParent + Equals + 1 + GroupBy.replace(Value,BookName) +
                                                "  limit "+limit+" offset " +offset));
            }else{
                // With ids, no is_parent test is added here. Callers that need one, such as
                // getCategoryBooks, put it into their subquery.
                if(type == LibraryType.All && fType != LibraryFormat.All){
                    query = Select + "*" + From + TableBook +
                            Where + BookFormat + Equals + fType +
                            And+ ID+ In.replace(Value,ids)+
                            GroupBy.replace(Value,BookName) +
                            "  limit "+limit+" offset " +offset;

                }else if(type != LibraryType.All && fType == LibraryFormat.All){
                    query = Select + "*" + From + TableBook +
                            Where + BookLibraryId + Equals + type +
                            And+ ID+ In.replace(Value,ids)+
                            GroupBy.replace(Value,BookName) +
                            "  limit "+limit+" offset " +offset;

                }else if(type != LibraryType.All && fType != LibraryFormat.All){
                    query = Select + "*" + From + TableBook +
                            Where + BookLibraryId + Equals + type +
                            And + BookFormat + Equals + fType +
                            And+ ID+ In.replace(Value,ids)+
                            GroupBy.replace(Value,BookName) +
                            "  limit "+limit+" offset " +offset;

                }else{
                    query = Select + "*" + From + TableBook+
                            Where+ ID+ In.replace(Value,ids) +
                            GroupBy.replace(Value,BookName) +
                            "  limit "+limit+" offset " +offset;

                }
            }

            cursor = db.rawQuery(query,null);
            if(cursor.moveToFirst()){
                do{
                    try{
                        Book book = new Book();
                        book.setBookID(cursor.getInt(cursor.getColumnIndexOrThrow(ID)));
                        book.setBookName(cursor.getString(cursor.getColumnIndexOrThrow(BookName)));
                        book.setBookAuthor(cursor.getString(cursor.getColumnIndexOrThrow(BookAuthor)));
                        book.setYear(cursor.getString(cursor.getColumnIndexOrThrow(BookYear)));
                        book.setVolume(cursor.getInt(cursor.getColumnIndexOrThrow(BookVolume)));
                        book.setDigitalNumber(cursor.getInt(cursor.getColumnIndexOrThrow(BookDigitalNumber)));
                        book.setBookSubject0(cursor.getString(cursor.getColumnIndexOrThrow(BookSubject0)));
                        book.setBookSubject1(cursor.getString(cursor.getColumnIndexOrThrow(BookSubject1)));
                        book.setBookDescription(cursor.getString(cursor.getColumnIndexOrThrow(BookDescription)));
                        book.setLibraryId(cursor.getInt(cursor.getColumnIndexOrThrow(BookLibraryId)));
                        book.setBookFiles(cursor.getString(cursor.getColumnIndexOrThrow(BookFiles)));
                        book.setFormat(cursor.getInt(cursor.getColumnIndexOrThrow(BookFormat)));
                        book.setLanguage(cursor.getString(cursor.getColumnIndexOrThrow(BookLanguage)));
                        book.setPublisher(cursor.getString(cursor.getColumnIndexOrThrow(BookPublisher)));
                        book.setFileAccessType(cursor.getInt(cursor.getColumnIndexOrThrow(BookAccessType)));
                        book.setIsParent(cursor.getInt(cursor.getColumnIndexOrThrow(BookIsParent)));

                        books.add(book);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }while (cursor.moveToNext());
            }
        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
        return books;
    }

    /**
     * Returns the book with this id, and with LibraryType other than All also requires a matching
     * library_id. It returns null when no row matches.
     */
    public Book getBook(LibraryType type, long bookId){
        openDB();
        Book book = null;
        Cursor cursor = null;
        try{
            String query = type == LibraryType.All ?
                    Select + "*" + From + TableBook + Where + ID + Equals +bookId :
                            Select + "*" + From + TableBook + Where + BookLibraryId + Equals+type +
                                  And + ID + Equals +bookId;
            cursor = db.rawQuery(query,null);
            if(cursor.moveToFirst()){
                book = new Book();
                book.setBookID(cursor.getInt(cursor.getColumnIndexOrThrow(ID)));
                book.setBookName(cursor.getString(cursor.getColumnIndexOrThrow(BookName)));
                book.setBookAuthor(cursor.getString(cursor.getColumnIndexOrThrow(BookAuthor)));
                book.setBookSubject0(cursor.getString(cursor.getColumnIndexOrThrow(BookSubject0)));
                book.setBookSubject1(cursor.getString(cursor.getColumnIndexOrThrow(BookSubject1)));
                book.setBookDescription(cursor.getString(cursor.getColumnIndexOrThrow(BookDescription)));
                book.setLibraryId(cursor.getInt(cursor.getColumnIndexOrThrow(BookLibraryId)));
                book.setVolume(cursor.getInt(cursor.getColumnIndexOrThrow(BookVolume)));
                book.setDigitalNumber(cursor.getInt(cursor.getColumnIndexOrThrow(BookDigitalNumber)));
                book.setYear(cursor.getString(cursor.getColumnIndexOrThrow(BookYear)));
                book.setBookFiles(cursor.getString(cursor.getColumnIndexOrThrow(BookFiles)));
                book.setLanguage(cursor.getString(cursor.getColumnIndexOrThrow(BookLanguage)));
                book.setPublisher(cursor.getString(cursor.getColumnIndexOrThrow(BookPublisher)));
                book.setFileAccessType(cursor.getInt(cursor.getColumnIndexOrThrow(BookAccessType)));
                book.setFormat(cursor.getInt(cursor.getColumnIndexOrThrow(BookFormat)));
                book.setIsParent(cursor.getInt(cursor.getColumnIndexOrThrow(BookIsParent)));

                // The found path closes the cursor and the connection itself before returning. The
                // finally block still runs for the cursor.
                cursor.close();
                closeDB();
                return book;
            }
        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
        return null;
    }

    /**
     * Lists the subject1 groups inside one subject0, each with the number of distinct book ids,
     * filtered by library and format as in getBooksCount. handleCategory then adds the summary
     * entry and orders the list.
     */
    public ArrayList<CategoryItem> getCategorySubject0List(String subject0,LibraryType type,LibraryFormat fType){
        openDB();
        ArrayList<CategoryItem> children = new ArrayList<>();
        Cursor cursor = null;
        try{
            // The subject is wrapped in double quotes, with inner double quotes doubled by
            // escapeQuote.
            String subject0Literal = "\"" + escapeQuote(subject0, "\"") + "\"";
            String query = type == LibraryType.All && fType != LibraryFormat.All ?
                    Select + DISTINCT + BookSubject1 + " ," + Count.replace(Value,DISTINCT+ ID) + As.replace(Value,"c") + From + TableBook + Where + BookSubject0+Equals +
                            subject0Literal +
                            And + BookFormat + Equals + fType + GroupBy.replace(Value,BookSubject1) :
                    (type != LibraryType.All && fType == LibraryFormat.All ?
                            Select + DISTINCT + BookSubject1 + " ," + Count.replace(Value,DISTINCT+ ID) + As.replace(Value,"c") + From + TableBook + Where + BookSubject0+Equals +
                                    subject0Literal +
                                    And + BookLibraryId + Equals + type + GroupBy.replace(Value,BookSubject1) :
                            (type != LibraryType.All && fType != LibraryFormat.All ?
                                    Select + DISTINCT + BookSubject1 + " ," + Count.replace(Value,DISTINCT+ ID) + As.replace(Value,"c") + From + TableBook + Where + BookSubject0+Equals +
                                            subject0Literal +
                                            And + BookLibraryId + Equals + type + And + BookFormat + Equals +fType +
                                            GroupBy.replace(Value,BookSubject1) :
                                    Select + DISTINCT + BookSubject1 + " ," + Count.replace(Value,DISTINCT+ ID) + As.replace(Value,"c") + From +
                                            TableBook + Where + BookSubject0+Equals+subject0Literal +
                                            GroupBy.replace(Value,BookSubject1)));

            cursor = db.rawQuery(query,null);
            if(cursor.moveToFirst()){
                do{
                    try{
                        CategoryItem child = new CategoryItem();
                        // A NULL or empty subject1 gets the sub_category_null label, the text that
                        // handleCategory and getCategoryBooksCount look for.
                        String subject1 = cursor.getString(cursor.getColumnIndexOrThrow(BookSubject1));
                        if(subject1 != null && !subject1.equals("") && (subject1.length() > 0))
                            child.setCatName(subject1);
                        else
                            child.setCatName(MyApplication.getContext().getResources().getString(R.string.sub_category_null));

                        child.setCount(cursor.getInt(cursor.getColumnIndexOrThrow("c")));
                        child.setImage("");

                        children.add(child);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }while (cursor.moveToNext());
            }
        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
        return handleCategory(children);
    }

    /**
     * Same as the three-argument version without a format filter. It also handles a NULL subject0.
     */
    public ArrayList<CategoryItem> getCategorySubject0List(String subject0,LibraryType type){
        openDB();
        ArrayList<CategoryItem> children = new ArrayList<>();
        Cursor cursor = null;
        try{
            // A NULL subject0 (the main list's group of books without one) is matched with IS NULL.
            String subject0Literal = subject0 == null ? "NULL" : "\"" + escapeQuote(subject0, "\"") + "\"";
            // IS acts like = for non-NULL values and also matches NULL with NULL, so one query
            // shape serves both cases.
            String query = type == LibraryType.All ?
                    Select + DISTINCT + BookSubject1 + " ," + Count.replace(Value,DISTINCT+ ID) + As.replace(Value,"c") + From + TableBook + Where + BookSubject0+" IS " +
                            subject0Literal +
                            GroupBy.replace(Value,BookSubject1) :
                    Select + DISTINCT + BookSubject1 + " ," + Count.replace(Value,DISTINCT+ ID) + As.replace(Value,"c") + From + TableBook + Where + BookSubject0+" IS " +
                            subject0Literal +
                            And + BookLibraryId + Equals + type + GroupBy.replace(Value,BookSubject1);

            cursor = db.rawQuery(query,null);
            if(cursor.moveToFirst()){
                do{
                    try{
                        CategoryItem child = new CategoryItem();
                        String subject1 = cursor.getString(cursor.getColumnIndexOrThrow(BookSubject1));
                        if(subject1 != null && !subject1.equals("") && (subject1.length() > 0))
                            child.setCatName(subject1);
                        else
                            child.setCatName(MyApplication.getContext().getResources().getString(R.string.sub_category_null));

                        child.setCount(cursor.getInt(cursor.getColumnIndexOrThrow("c")));
                        child.setImage("");

                        children.add(child);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }while (cursor.moveToNext());
            }
        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
        return handleCategory(children);
    }

    /**
     * Adds a leading sub_category_all entry whose count is the sum of all child counts, and moves
     * the sub_category_null entry to the end. Errors are printed and the list is returned as far
     * as it got.
     */
    private ArrayList<CategoryItem> handleCategory(ArrayList<CategoryItem> children) {
        try{
            // Example: children A(5) and B(3) become All(8), A(5), B(3). An empty list stays
            // empty, with no All entry.
            if(children.size() > 0){
                int count = 0;
                for (int i = 0; i < children.size(); i++)
                    count += children.get(i).getCount();
                CategoryItem all = new CategoryItem(count,
                        MyApplication.getContext().getResources().getString(R.string.sub_category_all));
                children.add(0,all);
            }

            if(children.size() > 0){//move sub category null to last index
                CategoryItem sub = null;
                for (int i = 0; i < children.size();i++){
                    if(children.get(i).getCatName()!=null && children.get(i).getCatName().equals(MyApplication.getContext().getResources().getString(R.string.sub_category_null))){
                        sub = children.get(i);
                        children.remove(sub);
                    }
                }
                if(sub != null){
                    children.add(sub);
                }
            }

            if(children.size() == 2){// with a single real entry, drop the redundant one
                boolean hasNull = false, hasAll = false;

                for(CategoryItem item:children){
                    if(item.getCatName() != null && item.getCatName().equals(MyApplication.getContext().getResources().getString(R.string.sub_category_null)))
                        hasNull = true;
                    if(item.getCatName() != null && item.getCatName().equals(MyApplication.getContext().getResources().getString(R.string.sub_category_all)))
                        hasAll = true;
                }

                // Example: a single unlabelled group null(3) becomes All(3), null(3), and the null
                // entry is dropped, leaving All(3).
                if(hasAll && hasNull){
                    for(CategoryItem item:children)
                        if(item.getCatName() != null && item.getCatName().equals(MyApplication.getContext().getResources().getString(R.string.sub_category_null)))
                            children.remove(item);
                }

                // Example: a single group A(5) becomes All(5), A(5). The All entry is dropped,
                // leaving A(5).
                if(hasAll && !hasNull){
                    for(int i=0;i<children.size();i++)
                        if(children.get(i).getCatName() != null && children.get(i).getCatName().equals(MyApplication.getContext().getResources().getString(R.string.sub_category_all)))
                            children.remove(children.get(i));
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return children;
    }

    /**
     * Builds the top category list: one entry per subject0, with its book count and, as children,
     * the subject1 list from getCategorySubject0List under the same library and format filters.
     */
    public ArrayList<CategoryItem> getMainCategoryList(LibraryType type,LibraryFormat fType){
        openDB();
        ArrayList<CategoryItem> categories = new ArrayList<>();
        Cursor cursor = null;
        try{
            // The "not like 'English%'" test also drops books with NULL subject0, because NOT LIKE
            // on NULL yields NULL. So the subject0 passed to the child query here is never null.
            String query = type == LibraryType.All && fType != LibraryFormat.All ?
                    Select + BookSubject0 + " ," + Count.replace(Value,"*") + As.replace(Value,"b") + From + TableBook + Where + BookFormat + Equals + fType +
                            And + BookSubject0 + " not like 'English%' " + GroupBy.replace(Value,BookSubject0) :

                    (type != LibraryType.All && fType == LibraryFormat.All ?
                            Select + BookSubject0 + " ," + Count.replace(Value,"*") + As.replace(Value,"b") + From + TableBook + Where + BookLibraryId + Equals + type +
                                    And + BookSubject0 + " not like 'English%' " + GroupBy.replace(Value,BookSubject0) :

                            (type != LibraryType.All && fType != LibraryFormat.All ?
                                    Select + BookSubject0 + " ," + Count.replace(Value,"*") + As.replace(Value,"b") + From + TableBook + Where + BookLibraryId + Equals + type +
                                            And + BookSubject0 + " not like 'English%' " +
                                            And + BookFormat + Equals + fType + GroupBy.replace(Value,BookSubject0) :

                                    Select + BookSubject0 + " ," + Count.replace(Value,"*") + As.replace(Value,"b") + From + TableBook + Where +
                                            BookSubject0 + " not like 'English%' " + GroupBy.replace(Value,BookSubject0)));

            query  += " HAVING COUNT(*) > 2";//book count must be greater than 2

            // Categories are sorted by subject0 text in ascending order.
            query += " ORDER by " + BookSubject0 + " ASC ";

            cursor = db.rawQuery(query,null);
            if(cursor.moveToFirst()){
                do{
                    try{
                        CategoryItem category = new CategoryItem();
                        String subject0 = cursor.getString(cursor.getColumnIndexOrThrow(BookSubject0));
                        if(subject0 != null && !subject0.equals("") && (subject0.length() > 0))
                            category.setCatName(subject0);
                        else
                            category.setCatName(MyApplication.getContext().getResources().getString(R.string.sub_category_null));

                        // Runs one child query per category. count is the child list size,
                        // including the All entry: children A and B give All, A, B and a count of
                        // 3.
                        ArrayList<CategoryItem> children = getCategorySubject0List(subject0,type,fType);
                        category.setChild(children);
                        category.setCount(children.size());
                        category.setBookCount(cursor.getInt(cursor.getColumnIndexOrThrow("b")));
                        category.setImage("");
                        categories.add(category);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }while (cursor.moveToNext());
            }
        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
        return categories;
    }

    /**
     * Like the library-and-format version, but with no English filter and no minimum size. The
     * group of books with NULL subject0 is included, and its children come from the IS NULL query.
     */
    public ArrayList<CategoryItem> getMainCategoryList(LibraryType type){
        openDB();
        ArrayList<CategoryItem> categories = new ArrayList<>();
        Cursor cursor = null;
        try{
            String query = type == LibraryType.All ?
                    Select + BookSubject0 + " ," + Count.replace(Value,"*") + As.replace(Value,"b") + From + TableBook +
                             GroupBy.replace(Value,BookSubject0) :

                            Select + BookSubject0 + " ," + Count.replace(Value,"*") + As.replace(Value,"b") + From + TableBook + Where + BookLibraryId + Equals + type +
                                    GroupBy.replace(Value,BookSubject0);


            // SQLite sorts NULL before any text in ascending order, so the unlabelled category
            // comes first.
            query += " ORDER by " + BookSubject0 + " ASC ";

            cursor = db.rawQuery(query,null);
            if(cursor.moveToFirst()){
                do{
                    try{
                        CategoryItem category = new CategoryItem();
                        String subject0 = cursor.getString(cursor.getColumnIndexOrThrow(BookSubject0));
                        if(subject0 != null && !subject0.equals("") && (subject0.length() > 0))
                            category.setCatName(subject0);
                        else
                            category.setCatName(MyApplication.getContext().getResources().getString(R.string.sub_category_null));

                        ArrayList<CategoryItem> children = getCategorySubject0List(subject0,type);
                        category.setChild(children);
                        category.setCount(children.size());
                        category.setBookCount(cursor.getInt(cursor.getColumnIndexOrThrow("b")));
                        category.setImage("");
                        categories.add(category);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }while (cursor.moveToNext());
            }
        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
        return categories;
    }

    /**
     * Library-only form of getMainCategoryList(type, fType): it keeps the English filter and drops
     * categories of fewer than 3 books.
     */
    public ArrayList<CategoryItem> getMainCategoryList2(LibraryType type){
        openDB();
        ArrayList<CategoryItem> mains = new ArrayList<>();
        Cursor cursor = null;
        try{
            String query = type == LibraryType.All ?
                    (Select + BookSubject0 + " ," + Count.replace(Value,"*") + As.replace(Value,"b") + From + TableBook + Where +
                            BookSubject0 + " not like 'English%' " + GroupBy.replace(Value,BookSubject0)) :

                    (Select + BookSubject0 + " ," + Count.replace(Value,"*") + As.replace(Value,"b") + From + TableBook + Where + BookLibraryId + Equals + type +
                            And + BookSubject0 + " not like 'English%' " +GroupBy.replace(Value,BookSubject0));

            // Groups of two books or fewer are left out, the same limit as in getMainCategoryList.
            query  += " HAVING COUNT(*) > 2";

            query += " ORDER by " + BookSubject0 + " ASC ";



            cursor = db.rawQuery(query,null);
            if(cursor.moveToFirst()){
                do{
                    try{
                        CategoryItem main = new CategoryItem();
                        String subject0 = cursor.getString(cursor.getColumnIndexOrThrow(BookSubject0));
                        if(subject0 != null && !subject0.equals("") && (subject0.length() > 0)){
                            main.setCatName(subject0);
                        }else {
                            main.setCatName(MyApplication.getContext().getResources().getString(R.string.sub_category_null));
                        }

                        ArrayList<CategoryItem> categories = getCategorySubject0List(subject0,type);
                        main.setChild(categories);
                        main.setCount(categories.size());
                        main.setBookCount(cursor.getInt(cursor.getColumnIndexOrThrow("b")));
                        main.setImage("");
                        mains.add(main);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }while (cursor.moveToNext());
            }
        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
        return mains;
    }


    /**
     * Counts books in a category under the library and format filters. The branch is chosen by
     * subject1 and subject0.
     */
    public int getCategoryBooksCount(LibraryType type,LibraryFormat fType,String subject0,String subject1){
        openDB();
        int count = 0;
        Cursor cursor = null;
        try{
            String subject0Literal = "\"" + escapeQuote(subject0, "\"") + "\"";
            String subject1Literal = "\"" + escapeQuote(subject1, "\"") + "\"";
            String query;
            // Branch order: first, subject1 equal to the sub_category_null label counts books with
            // NULL subject1; next, any other non-empty subject1 must match exactly; next, subject0
            // alone; last, with neither given, books with NULL subject0.
            if(!StringUtils.isEmpty(subject1) && subject1.equals(MyApplication.getContext().getResources().getString(R.string.sub_category_null)))
                query = type == LibraryType.All && fType != LibraryFormat.All ?
                        Select + Count.replace(Value,"*") + As.replace(Value,"count") + From + TableBook + Where + BookFormat + Equals + fType
                                + And+ BookSubject0 + Equals + subject0Literal+
                                And + BookSubject1 +IsNull  :
                        (type != LibraryType.All && fType == LibraryFormat.All ?
                                Select + Count.replace(Value,"*") + As.replace(Value,"count") + From + TableBook +
                                        Where + BookLibraryId + Equals + type
                                + And+ BookSubject0 + Equals + subject0Literal+
                                And + BookSubject1 +IsNull :
                                (type != LibraryType.All && fType != LibraryFormat.All ?
                                        Select + Count.replace(Value,"*") + As.replace(Value,"count") + From + TableBook + Where + BookLibraryId + Equals + type +
                                                And + BookFormat + Equals + fType + And+ BookSubject0 + Equals + subject0Literal
                                                + And + BookSubject1 +IsNull  :
                                        Select + Count.replace(Value,"*") + As.replace(Value,"count") + From + TableBook + Where+ BookSubject0 + Equals + subject0Literal
                                        + And + BookSubject1 + IsNull ));
            else if(!StringUtils.isEmpty(subject1))
                query = type == LibraryType.All && fType != LibraryFormat.All ?
                        Select + Count.replace(Value,"*") + As.replace(Value,"count") + From + TableBook + Where + BookFormat + Equals + fType + And+ BookSubject0 + Equals + subject0Literal+
                                And + BookSubject1 + Equals + subject1Literal:
                        (type != LibraryType.All && fType == LibraryFormat.All ?
                                Select + Count.replace(Value,"*") + As.replace(Value,"count") + From + TableBook + Where + BookLibraryId + Equals + type +And+ BookSubject0 + Equals +
                                        subject0Literal+ And + BookSubject1 + Equals + subject1Literal:
                                (type != LibraryType.All && fType != LibraryFormat.All ?
                                        Select + Count.replace(Value,"*") + As.replace(Value,"count") + From + TableBook + Where + BookLibraryId + Equals + type
                                                + And + BookFormat + Equals + fType + And+ BookSubject0 + Equals + subject0Literal+
                                                    And + BookSubject1 + Equals + subject1Literal  :
                                        Select + Count.replace(Value,"*") + As.replace(Value,"count") + From + TableBook + Where+ BookSubject0 + Equals + subject0Literal
                                                + And + BookSubject1 + Equals + subject1Literal ));
            else if(!StringUtils.isEmpty(subject0))
                query = type == LibraryType.All && fType != LibraryFormat.All ?
                        Select + Count.replace(Value,"*") + As.replace(Value,"count") + From + TableBook + Where + BookFormat + Equals + fType
                                + And+ BookSubject0 + Equals + subject0Literal :
                        (type != LibraryType.All && fType == LibraryFormat.All ?
                                Select + Count.replace(Value,"*") + As.replace(Value,"count") + From + TableBook +
                                        Where + BookLibraryId + Equals + type
                                        + And+ BookSubject0 + Equals + subject0Literal :
                                (type != LibraryType.All && fType != LibraryFormat.All ?
                                        Select + Count.replace(Value,"*") + As.replace(Value,"count") + From + TableBook + Where + BookLibraryId + Equals + type +
                                                And + BookFormat + Equals + fType + And+ BookSubject0 + Equals + subject0Literal :
                                        Select + Count.replace(Value,"*") + As.replace(Value,"count") + From + TableBook + Where+ BookSubject0 + Equals + subject0Literal ));
            else
                query = type == LibraryType.All && fType != LibraryFormat.All ?
                        Select + Count.replace(Value,"*") + As.replace(Value,"count") + From + TableBook + Where + BookFormat + Equals + fType
                                + And+ BookSubject0 + IsNull :
                        (type != LibraryType.All && fType == LibraryFormat.All ?
                                Select + Count.replace(Value,"*") + As.replace(Value,"count") + From + TableBook +
                                        Where + BookLibraryId + Equals + type
                                        + And+ BookSubject0 + IsNull :
                                (type != LibraryType.All && fType != LibraryFormat.All ?
                                        Select + Count.replace(Value,"*") + As.replace(Value,"count") + From + TableBook + Where + BookLibraryId + Equals + type +
                                                And + BookFormat + Equals + fType + And+ BookSubject0 + IsNull :
                                        Select + Count.replace(Value,"*") + As.replace(Value,"count") + From + TableBook + Where+ BookSubject0 + IsNull ));


            cursor = db.rawQuery(query,null);

            if(cursor != null && cursor.moveToFirst()){
                count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
            }
        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
        return count;
    }

    /**
     * Builds a subquery of parent book ids for the category and passes it to getBooks, which
     * applies the library, format, grouping and paging. The subject rules match
     * getCategoryBooksCount.
     */
    public ArrayList<Book> getCategoryBooks(LibraryType type,LibraryFormat fType,String subject0,String subject1,int offset,int limit){
        String subject0Literal = "\"" + escapeQuote(subject0, "\"") + "\"";
        String subject1Literal = "\"" + escapeQuote(subject1, "\"") + "\"";
        String query;
        if(!StringUtils.isEmpty(subject1) && subject1.equals(MyApplication.getContext().getResources().getString(R.string.sub_category_null)))
            query = Select + ID +From + TableBook +
                    Where + BookSubject0 + Equals+subject0Literal +
                    And + BookSubject1 + IsNull +
                    And + BookIsParent + Equals + 1;
        else{
            if(!StringUtils.isEmpty(subject1) && !StringUtils.isEmpty(subject0)){
                query = Select + ID +From + TableBook +
                        Where + BookSubject0+Equals +subject0Literal+
                                And + BookSubject1 + Equals +subject1Literal+
                                And + BookIsParent + Equals + 1;
            }else if(!StringUtils.isEmpty(subject0))
                query = Select + ID +From + TableBook +Where +
                        BookSubject0+Equals +subject0Literal +
                        And + BookIsParent + Equals + 1;
            else
                query = Select + ID +From + TableBook +Where +
                        BookSubject0 + IsNull +
                        And + BookIsParent + Equals + 1;
        }

         return getBooks(type,fType,offset,limit,query);
    }

    /**
     * The subquery takes bookId from BookPersonType rows of this person.
     */
    public ArrayList<Book> getPersonBooks(LibraryType type,LibraryFormat fType,int personId,int offset,int limit){
        String query = Select + BookID + From + BookPersonTypeTable +
                Where + PersonID + Equals+personId;

        return getBooks(type,fType,offset,limit,query);
    }

    /**
     * Counts books whose author equals name exactly, with single quotes escaped, under the library
     * and format filters.
     */
    public int getPersonBooksCount(LibraryType type,LibraryFormat fType,String name){
        openDB();
        int count = 0;
        Cursor cursor = null;
        try{
            String nameLiteral = "'" + escapeQuote(name, "'") + "'";
            String query = type == LibraryType.All && fType != LibraryFormat.All ?
                    Select + Count.replace(Value,"*") + As.replace(Value,"count") + From + TableBook + Where + BookFormat + Equals + fType
                            +And + BookAuthor + Equals + nameLiteral  :
                    (type != LibraryType.All && fType == LibraryFormat.All ?
                            Select + Count.replace(Value,"*") + As.replace(Value,"count") + From + TableBook +
                                    Where + BookLibraryId + Equals + type + And + BookAuthor + Equals + nameLiteral :
                            (type != LibraryType.All && fType != LibraryFormat.All ?
                                    Select + Count.replace(Value,"*") + As.replace(Value,"count") + From + TableBook +
                                            Where + BookLibraryId + Equals + type + And + BookFormat + Equals + fType + And+ BookAuthor
                                            + Equals + nameLiteral  :
                                    Select + Count.replace(Value,"*") + As.replace(Value,"count") + From + TableBook +
                                            Where+ BookAuthor + Equals + nameLiteral ));

            cursor = db.rawQuery(query,null);

            if(cursor != null && cursor.moveToFirst()){
                count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
            }
        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
        return count;
    }

    /**
     * Same author match as getPersonBooksCount. The subquery has no is_parent test, so child rows
     * are included.
     */
    public ArrayList<Book> getPersonBooks(LibraryType type,LibraryFormat fType,String name,int offset,int limit){
        String query = Select + ID + From + TableBook + Where + BookAuthor + Equals + "'"+escapeQuote(name, "'")+"'";
        return getBooks(type,fType,offset,limit,query);
    }

    /**
     * The quoted text is compared with the INTEGER digital_number column, and SQLite applies
     * numeric affinity to it, so '12' matches 12. With no is_parent test, the parent and its
     * children are both listed.
     */
    public ArrayList<Book> getBooksFromParent(LibraryType type,LibraryFormat fType,String digitalNumber,int version,int offset,int limit){
        String query = Select + ID +From + TableBook +
                Where + BookDigitalNumber + Equals + "'" + escapeQuote(digitalNumber, "'") + "'";
        return getBooks(type,fType,offset,limit,query);
    }

    /**
     * digitalNumber is bound as a query argument, so it needs no quoting and is compared with
     * digital_number.
     */
    public int getBooksFromParentCount(LibraryType type,LibraryFormat fType,String digitalNumber){
        openDB();
        int count = 0;
        Cursor cursor = null;
        try{
            // The four query shapes follow the same library and format rules as getBooksCount.
            // Each ends with a single ? for the bound value.
            String query = type == LibraryType.All && fType != LibraryFormat.All ?
                    Select + Count.replace(Value,"*") + As.replace(Value,"count") + From + TableBook + Where + BookFormat + Equals + fType
                            +And + BookDigitalNumber + Equals + "?"  :
                    (type != LibraryType.All && fType == LibraryFormat.All ?
                            Select + Count.replace(Value,"*") + As.replace(Value,"count") + From + TableBook +
                                    Where + BookLibraryId + Equals + type + And + BookDigitalNumber + Equals + "?" :
                            (type != LibraryType.All && fType != LibraryFormat.All ?
                                    Select + Count.replace(Value,"*") + As.replace(Value,"count") + From + TableBook +
                                            Where + BookLibraryId + Equals + type + And + BookFormat +
                                            Equals + fType + And+ BookDigitalNumber + Equals + "?"  :
                                    Select + Count.replace(Value,"*") + As.replace(Value,"count") + From + TableBook +
                                            Where+ BookDigitalNumber + Equals + "?" ));

            cursor = db.rawQuery(query,new String[]{digitalNumber});

            if(cursor != null && cursor.moveToFirst()){
                count = cursor.getInt(cursor.getColumnIndexOrThrow("count"));
            }
        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
        return count;
    }

    /**
     * Only child rows (is_parent = 0) whose digital_number equals parentId are listed.
     */
    public ArrayList<Book> getBooksFromParent(LibraryType type,LibraryFormat fType,long parentId,int offset,int limit){
        String query = Select + ID +From + TableBook +
                Where + BookDigitalNumber + Equals + parentId +
                And + BookIsParent + Equals + 0;
       return getBooks(type,fType,offset,limit,query);
    }

    /**
     * The subquery takes the bookId of every other_specs row with isFav = 1.
     */
    public ArrayList<Book> getFavBooks(LibraryType type,LibraryFormat fType,int offset,int limit){
        String query = Select + BookID + From + SpecTableBook +
                Where + specIsFav + Equals + 1;
        return getBooks(type,fType,offset,limit,query);
    }

    /**
     * A book is listed when any format flag is 1. isLib is not tested, so a book added only
     * through insertBookToLib does not appear.
     */
    public ArrayList<Book> getMyLibBooks(LibraryType type,LibraryFormat fType,int offset,int limit){
        String query = Select + BookID +From + SpecTableBook +
                Where + specIsEpub+Equals + 1+
                " OR " + specIsPdf +Equals + 1+
                " OR " + specIsAudio + Equals + 1;
        return getBooks(type,fType,offset,limit,query);
    }

    /**
     * True when an other_specs row for the book has isLib = 1. A missing row or a NULL flag gives
     * false.
     */
    public boolean BookIsInLib(long bookId){
        openDB();
        boolean isLib = false;
        Cursor cursor = null;
        try{
            String query = Select + "*" + From + SpecTableBook +
                    Where + BookID +Equals + bookId+
                    And + specIsLib + Equals + 1;

            cursor = db.rawQuery(query,null);

            if(cursor.getCount() > 0)
                isLib = true;

        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
        return isLib;
    }

    /**
     * Never returns null: with no row it returns an empty DownloadItem. With several rows, the
     * last one read wins.
     */
    public DownloadItem getBookFromLib(long bookId){
        openDB();
        DownloadItem item = new DownloadItem();
        Cursor cursor = null;
        try{
            String query = Select + "*" + From + SpecTableBook +
                    Where + BookID+Equals+bookId;

            cursor = db.rawQuery(query,null);
            if(cursor.moveToFirst()){
                do{
                    item.setBookID(cursor.getInt(cursor.getColumnIndexOrThrow(BookID)));
                    item.setBookName(cursor.getString(cursor.getColumnIndexOrThrow(specBookName)));
                    item.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow(specFilePath)));
                    item.setReadPosition(cursor.getString(cursor.getColumnIndexOrThrow(specReadPosition)));
                    item.setHighlight(cursor.getString(cursor.getColumnIndexOrThrow(specHighlight)));
                    item.setEpub(cursor.getInt(cursor.getColumnIndexOrThrow(specIsEpub)));
                    item.setPdf(cursor.getInt(cursor.getColumnIndexOrThrow(specIsPdf)));
                    item.setAudio(cursor.getInt(cursor.getColumnIndexOrThrow(specIsAudio)));
                    item.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow(specDownloadStatus)));
                }while (cursor.moveToNext());

            }

        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
        return item;
    }

    /**
     * True when an other_specs row for the book has isFav = 1.
     */
    public boolean BookIsFav(long bookId){
        openDB();
        boolean isFav = false;
        Cursor cursor = null;
        try{
            String query = Select + "*" + From + SpecTableBook +
                    Where + BookID +Equals + bookId+
                    And + specIsFav + Equals + 1;

            cursor = db.rawQuery(query,null);

            if(cursor.getCount() > 0)
                isFav = true;

        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
        return isFav;
    }

    /**
     * Records an analytics event and then sets isFav to 0 on an existing row. A book with no row
     * is left as it is.
     */
    public void deleteFavBook(Context context, long bookId){
        UiCommons.recordEventCountly(context, R.string.countly_event_book_action_unlike);

        openDB();
        Cursor cursor = null;
        try{
            ContentValues values = new ContentValues();
            values.put(specIsFav , "0");

            cursor = db.rawQuery(Select + "*" + From + SpecTableBook + Where + BookID + Equals +bookId,null);
            if(cursor.getCount() > 0){
                db.update(SpecTableBook, values, BookID + Equals + bookId, null);
            }
        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
    }

    /**
     * Sets isLib to 0 and leaves the format flags, so getMyLibBooks keeps listing the book while
     * any file flag is still 1.
     */
    public void deleteLibBook(long bookId){
        openDB();
        Cursor cursor = null;
        try{
            ContentValues values = new ContentValues();
            values.put(specIsLib , "0");

            cursor = db.rawQuery(Select + "*" + From + SpecTableBook + Where + BookID + Equals +bookId,null);
            if(cursor.getCount() > 0){
                db.update(SpecTableBook, values, BookID + Equals + bookId, null);
            }
        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
    }

    /**
     * Returns the number of book rows, read as the row count of a full select.
     */
    public int getSize(){
        openDB();
        int size = 0;
        Cursor cursor = null;
        try{
            String query = Select + "*" + From + TableBook;
            cursor = db.rawQuery(query,null);
            size = cursor.getCount() > 0 ? cursor.getCount() : 0;

        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
        return size;
    }

    /**
     * Builds a UNION of id subqueries, one per enabled search option, and passes it to getBooks
     * for filtering, grouping and paging. Category search adds both subject0 and subject1.
     */
    public ArrayList<Book> getAllArticleBySearchOption1(LibraryType type, LibraryFormat fType, String txt, int offset, int limit){
        txt = txt.replace(MyApplication.getContext().getResources().getString(R.string.replace_y1), MyApplication.getContext().getResources().getString(R.string.replace_y2));
        txt = txt.replace(MyApplication.getContext().getResources().getString(R.string.replace_k1), MyApplication.getContext().getResources().getString(R.string.replace_k2));
        txt = escapeQuote(txt, "'");

        String q1 = Select + ID +From + TableBook + Where + BookName+Like.replace(Value,txt);
        String q2 = Select + ID +From + TableBook + Where + BookAuthor + Like.replace(Value,txt);
        String q3 = Select + ID +From + TableBook + Where + BookSubject0+Like.replace(Value,txt);
        String q4 = Select + ID +From + TableBook + Where + BookSubject1+Like.replace(Value,txt);
        String q5 = Select + ID +From + TableBook + Where + BookDescription+Like.replace(Value,txt);

        // Example: with only title and abstract on, q2 becomes "" first, then q1, then q1 UNION
        // q5. With every option off, q2 stays empty, and getBooks takes its no-ids branch and
        // pages through all parent books.
        q2 = Configuration.getInstance().isOptionSearchAuthor() ? q2 : "";
        q2 = Configuration.getInstance().isOptionSearchTitle() ? (q2 +(q2.length()>0?Union:"")+ q1) : q2;
        q2 = Configuration.getInstance().isOptionSearchCategory() ? (q2 +(q2.length()>0?Union:"")+ q3 + Union + q4) : q2;
        q2 = Configuration.getInstance().isOptionSearchAbstract() ? (q2 +(q2.length()>0?Union:"")+ q5) : q2;


        return getBooks(type,fType,offset,limit,q2);
    }

    /**
     * Searches the enabled fields with a single WHERE and maps full book rows. Unlike the Option1
     * variant, it applies no is_parent test and no grouping by name.
     */
    public ArrayList<Book> getAllArticleBySearchOption(LibraryType type, LibraryFormat fType, String txt, int offset, int limit){
        openDB();
        ArrayList<Book> books = new ArrayList<>();
        String orString = " or ";
        // The Arabic letters replace_y1 and replace_k1 are mapped to their Persian forms
        // replace_y2 and replace_k2 before matching; quotes are escaped last.
        String textToSearch = txt.replace(MyApplication.getContext().getResources().getString(R.string.replace_y1), MyApplication.getContext().getResources().getString(R.string.replace_y2));
        textToSearch = textToSearch.replace(MyApplication.getContext().getResources().getString(R.string.replace_k1), MyApplication.getContext().getResources().getString(R.string.replace_k2));
        textToSearch = escapeQuote(textToSearch, "'");

        // Each optional filter ends with " and ", and the search conditions are always added last,
        // so the SQL never ends in a dangling AND. Example: type All, format All and no scope give
        // "select * from book where author like '%x%'" when only author search is on.
        String query = type != LibraryType.All ? Select + "*" + From + TableBook+
                Where + BookLibraryId + Equals + type+
                And : Select + "*" +From + TableBook + Where ;
        query += fType != LibraryFormat.All ? (BookFormat + Equals + fType+
                And) : "";
        // The search scope: only the liked books (the rows getFavBooks reads) or only the books in
        // My library (the rows getMyLibBooks reads); "All" adds nothing.
        String[] scope = null;
        if (Configuration.getInstance().isOptionSearchRbLike()) {
            query += ID + " in (" + Select + BookID + From + SpecTableBook + Where + specIsFav + " = ?)" + And;
            scope = new String[] {"1"};
        } else if (Configuration.getInstance().isOptionSearchRbLibrary()) {
            query += ID + " in (" + Select + BookID + From + SpecTableBook + Where + specIsEpub + " = ? OR " +
                    specIsPdf + " = ? OR " + specIsAudio + " = ?)" + And;
            scope = new String[] {"1", "1", "1"};
        }
        String conditions = "";


        if(Configuration.getInstance().isOptionSearchAuthor())
            conditions+= BookAuthor+Like.replace(Value,textToSearch);
        if(Configuration.getInstance().isOptionSearchTitle())
            conditions+= (conditions.equals("") ? "" :orString)+BookName+Like.replace(Value,textToSearch);
        if(Configuration.getInstance().isOptionSearchCategory())
            conditions+= (conditions.equals("") ? "" :orString)+BookSubject0+Like.replace(Value,textToSearch)+
                    orString+BookSubject1+Like.replace(Value,textToSearch);
        if(Configuration.getInstance().isOptionSearchAbstract())
            conditions+= (conditions.equals("")  ? "" :orString)+BookDescription+Like.replace(Value,textToSearch);
        // With every field switched off nothing is searched, so no row matches.
        if (conditions.equals(""))
            conditions = "0";
        // Parentheses are needed only when a library, format or scope condition precedes the ORs
        // with AND. Example: "where library_id = <type> and (author like ... or name like ...)".
        // Without them, AND binds tighter than OR and the library filter would apply to the first
        // term only.
        conditions = type != LibraryType.All || fType != LibraryFormat.All || scope != null ? "("+conditions+")" : conditions;
        query+=conditions;

        Cursor cursor = null;
        try{
            // scope is null when there is no like or library scope, and rawQuery then binds no
            // arguments. Otherwise it holds one "1" per ? placeholder.
            cursor = db.rawQuery(query,scope);
            if(cursor.moveToFirst()){
                do{
                    try{
                        Book book = new Book();
                        book.setBookID(cursor.getInt(cursor.getColumnIndexOrThrow(ID)));
                        book.setBookName(cursor.getString(cursor.getColumnIndexOrThrow(BookName)));
                        book.setBookAuthor(cursor.getString(cursor.getColumnIndexOrThrow(BookAuthor)));
                        book.setYear(cursor.getString(cursor.getColumnIndexOrThrow(BookYear)));
                        book.setVolume(cursor.getInt(cursor.getColumnIndexOrThrow(BookVolume)));
                        book.setDigitalNumber(cursor.getInt(cursor.getColumnIndexOrThrow(BookDigitalNumber)));
                        book.setBookSubject0(cursor.getString(cursor.getColumnIndexOrThrow(BookSubject0)));
                        book.setBookSubject1(cursor.getString(cursor.getColumnIndexOrThrow(BookSubject1)));
                        book.setBookDescription(cursor.getString(cursor.getColumnIndexOrThrow(BookDescription)));
                        book.setLibraryId(cursor.getInt(cursor.getColumnIndexOrThrow(BookLibraryId)));
                        book.setBookFiles(cursor.getString(cursor.getColumnIndexOrThrow(BookFiles)));
                        book.setFormat(cursor.getInt(cursor.getColumnIndexOrThrow(BookFormat)));
                        book.setLanguage(cursor.getString(cursor.getColumnIndexOrThrow(BookLanguage)));
                        book.setPublisher(cursor.getString(cursor.getColumnIndexOrThrow(BookPublisher)));
                        book.setFileAccessType(cursor.getInt(cursor.getColumnIndexOrThrow(BookAccessType)));
                        book.setIsParent(cursor.getInt(cursor.getColumnIndexOrThrow(BookIsParent)));
                        books.add(book);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }while (cursor.moveToNext());
            }
        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
        return books;
    }

    /**
     * Sets status to -1 on every row whose status is not already -1. getDownloads then returns no
     * rows, while the flags, position and highlight stay.
     */
    public void deleteDownload() {
        openDB();
        Cursor cursor = null;

        try{
            ContentValues values = new ContentValues();
            values.put(specDownloadStatus, "-1");

            cursor = db.rawQuery(Select + "*" + From + SpecTableBook + Where + specDownloadStatus + NotEquals + -1,null);
            if(cursor.getCount() > 0){
                db.update(SpecTableBook, values, specDownloadStatus + NotEquals + -1, null);
            }

        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
    }

    /**
     * Lists rows whose status is not -1. A row with NULL status, such as one created only by
     * insertReadPosition, is left out too, because NULL != -1 is not true.
     */
    public ArrayList<DownloadItem> getDownloads(){
        openDB();
        ArrayList<DownloadItem> downloadItems = new ArrayList<>();
        Cursor cursor = null;
        try{
            cursor = db.rawQuery(Select + "*" + From + SpecTableBook + Where + specDownloadStatus + NotEquals+-1,null);
            if(cursor.moveToFirst()){
                do{
                    try{
                        DownloadItem downloadItem = new DownloadItem();
                        downloadItem.setBookID(cursor.getInt(cursor.getColumnIndexOrThrow(BookID)));
                        downloadItem.setBookName(cursor.getString(cursor.getColumnIndexOrThrow(specBookName)));
                        downloadItem.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow(specFilePath)));
                        downloadItem.setReadPosition(cursor.getString(cursor.getColumnIndexOrThrow(specReadPosition)));
                        downloadItem.setHighlight(cursor.getString(cursor.getColumnIndexOrThrow(specHighlight)));
                        downloadItem.setEpub(cursor.getInt(cursor.getColumnIndexOrThrow(specIsEpub)));
                        downloadItem.setPdf(cursor.getInt(cursor.getColumnIndexOrThrow(specIsPdf)));
                        downloadItem.setAudio(cursor.getInt(cursor.getColumnIndexOrThrow(specIsAudio)));
                        downloadItem.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow(specDownloadStatus)));

                        downloadItems.add(downloadItem);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }while (cursor.moveToNext());
            }

        }finally {
            if(cursor != null)
                cursor.close();
        }
        closeDB();
        return downloadItems;
    }

    /**
     * Uses the database it is given and neither opens nor closes it, so onUpgrade can call it
     * during the upgrade. Unlike getDownloads, it also reads isFav and isLib and does not filter
     * by status.
     */
    public List<DownloadItem> getAllSpecTable(SQLiteDatabase db){
        List<DownloadItem> items = new ArrayList<>();
        Cursor cursor = null;
        try{
            cursor = db.rawQuery(Select + "*" + From + SpecTableBook,null);
            if(cursor.moveToFirst()){
                do{
                    try{
                        DownloadItem item = new DownloadItem();
                        item.setBookID(cursor.getInt(cursor.getColumnIndexOrThrow(BookID)));
                        item.setBookName(cursor.getString(cursor.getColumnIndexOrThrow(specBookName)));
                        item.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow(specFilePath)));
                        item.setReadPosition(cursor.getString(cursor.getColumnIndexOrThrow(specReadPosition)));
                        item.setHighlight(cursor.getString(cursor.getColumnIndexOrThrow(specHighlight)));
                        item.setEpub(cursor.getInt(cursor.getColumnIndexOrThrow(specIsEpub)));
                        item.setPdf(cursor.getInt(cursor.getColumnIndexOrThrow(specIsPdf)));
                        item.setAudio(cursor.getInt(cursor.getColumnIndexOrThrow(specIsAudio)));
                        item.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow(specDownloadStatus)));
                        item.setIsFav(cursor.getInt(cursor.getColumnIndexOrThrow(specIsFav)));
                        item.setIsLib(cursor.getInt(cursor.getColumnIndexOrThrow(specIsLib)));

                        items.add(item);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }while (cursor.moveToNext());
            }

        }finally {
            if(cursor != null)
                cursor.close();
        }
        return items;
    }

    /**
     * Writes one saved row into the given database with every column set, for use while that
     * database is still being set up. An error is printed and the row is skipped.
     */
    public void insertAllToSpecTable(SQLiteDatabase db, DownloadItem item){
        try{
            ContentValues values = new ContentValues();
            values.put(BookID, item.getBookID());
            values.put(specBookName, item.getBookName());
            values.put(specFilePath, item.getFilePath());
            values.put(specReadPosition, item.getReadPosition());
            values.put(specHighlight, item.getHighlight());
            values.put(specIsEpub, item.isEpubInt());
            values.put(specIsPdf, item.isPdfInt());
            values.put(specIsAudio, item.isAudioInt());
            values.put(specDownloadStatus, item.getStatus());
            values.put(specIsFav, item.getIsFav());
            values.put(specIsLib, item.getIsLib());

            db.insertOrThrow(SpecTableBook, null, values);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes back the rows saved by onUpgrade. Each row has its own try, so one failing row does
     * not stop the rest.
     */
    public void insertAllToSpecTable(List<DownloadItem> items){
        try{
        openDB();
        for (DownloadItem item : items){

            try {
                ContentValues values = new ContentValues();
                values.put(BookID, item.getBookID());
                values.put(specBookName, item.getBookName());
                values.put(specFilePath, item.getFilePath());
                values.put(specReadPosition, item.getReadPosition());
                values.put(specHighlight, item.getHighlight());
                values.put(specIsEpub, item.isEpubInt());
                values.put(specIsPdf, item.isPdfInt());
                values.put(specIsAudio, item.isAudioInt());
                values.put(specDownloadStatus, item.getStatus());
                values.put(specIsFav, item.getIsFav());
                values.put(specIsLib, item.getIsLib());

                db.insertOrThrow(SpecTableBook, null, values);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // Clearing the saved list lets the next onUpgrade take a fresh copy of other_specs.
        MyApplication.downloadItems = null;
        closeDB();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
