/*
 * Caches search lookup data (locations, projects, unit types, unit descriptions) and two parallel
 * sets of result, image and text tables, prefixed res_ and com_, in a local SQLite database run by
 * the nested helper. Each insert and clear method opens the database, writes, and closes it again.
 * Every query method instead reads through the database field without opening it, so callers must
 * call open() first and keep the database open until they have finished with the returned Cursor.
 * The two search methods join a result table to its image and text tables and filter with IN lists
 * that callers pass in as ready-made SQL text. The one-line methods further down forward to these
 * core methods under other names, or to a generic insert that maps values to columns by position.
 */
package com.braleria.booking.unregistered;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds one helper for the lifetime of the instance; the database handle is refreshed on each
 * open() and is not cleared by close().
 */
public class SearchDatabase {

    private final Context context;
    private SearchDbHelper dbHelper;
    /**
     * Null until the first open(); after close() it still refers to the closed handle, so a query
     * method called then throws instead of reopening.
     */
    private SQLiteDatabase database;

    public SearchDatabase(Context c) {

        context = c;
        // The helper does not touch the disk here; the file is created or upgraded on the first
        // getWritableDatabase() call in open().
        dbHelper = new SearchDbHelper(context);

    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails, for example
     * when any argument is null, because every column is declared not null.
     */
    public long insertLocation(String locationId, String locationName, String category) {

        // Opening and closing on each call means an insert made while a query Cursor is still in
        // use closes the database under that Cursor.
        open();

        ContentValues contentValues = new ContentValues();
        contentValues.put("location_id", locationId);
        contentValues.put("location_name", locationName);
        contentValues.put("category", category);

        long l = database.insert("location_table", null, contentValues);

        close();

        return l;

    }

    /**
     * Project rows link to locations only through location_id, which getProjectsByLocationId
     * matches; nothing checks that the id exists in location_table.
     */
    public long insertProject(String project, String projectId, String locationId, String category) {

        open();

        ContentValues contentValues = new ContentValues();
        contentValues.put("project", project);
        contentValues.put("project_id", projectId);
        contentValues.put("location_id", locationId);
        contentValues.put("category", category);

        long l = database.insert("project_table", null, contentValues);

        close();

        return l;

    }

    /**
     * Writes only the res_ text table; the com_ counterpart is filled through insertRow. The
     * project group and unit type values are the two keys searchResResults joins on.
     */
    public long insertResEngText(String keyrowid, String engtext_mandt, String engtext_projectgrpsgenr, String engtext_unittype, String engtext_english_text, String engtext_arabic_text) {

        open();

        ContentValues contentValues = new ContentValues();
        contentValues.put("keyrowid", keyrowid);
        contentValues.put("engtext_mandt", engtext_mandt);
        contentValues.put("engtext_projectgrpsgenr", engtext_projectgrpsgenr);
        contentValues.put("engtext_unittype", engtext_unittype);
        contentValues.put("engtext_english_text", engtext_english_text);
        contentValues.put("engtext_arabic_text", engtext_arabic_text);

        long l = database.insert("res_engtxt_table", null, contentValues);

        close();

        return l;

    }

    /**
     * image_location_id_swenr and image_project_grpsgenr are the join keys searchResResults
     * matches against a result's location and project group, so an image whose keys match no
     * result never comes back from a search.
     */
    public long insertResImage(String keyrowid, String image_bukrs, String image_location_id_swenr, String image_project_sgenr, String image_project_grpsgenr, String image_doctype, String image_component, String image_url) {

        open();

        ContentValues contentValues = new ContentValues();
        contentValues.put("keyrowid", keyrowid);
        contentValues.put("image_bukrs", image_bukrs);
        contentValues.put("image_location_id_swenr", image_location_id_swenr);
        contentValues.put("image_project_sgenr", image_project_sgenr);
        contentValues.put("image_project_grpsgenr", image_project_grpsgenr);
        contentValues.put("image_doctype", image_doctype);
        contentValues.put("image_component", image_component);
        contentValues.put("image_url", image_url);

        long l = database.insert("res_images_table", null, contentValues);

        close();

        return l;

    }

    /**
     * Takes all columns by name in the same order as the CREATE statement, which is also the order
     * insertRow relies on for the positional varargs forms.
     */
    public long insertResPmResult(String keyrowId, String pmresult_rotype, String pmresult_intreno, String pmresult_objnr, String pmresult_burks, String pmresult_locationid_swenr, String pmresult_xwetext, String pmresult_project_sgenr, String pmresult_xgetxt, String pmresult_smenr, String pmresult_zzgisinfo, String pmresult_xmetxt, String pmresult_zzcurrusage,
                                      String pmresult_zzcurrusageen, String pmresult_zzcurrusagear, String pmresult_zzflunitNo, String pmresult_zzunittype, String pmresult_unitdesc, String pmresult_unitdescar, String pmresult_norooms, String pmresult_zzassoflatno, String pmresult_zzblocknam,
                                      String pmresult_unitprice, String pmresult_measvalue, String pmresult_measunit, String pmresult_tplnr, String pmresult_stat, String pmresult_esrvstat, String pmresult_esrvstatar, String pmresult_project_grpSgenr, String pmresult_grpnamen,
                                      String pmresult_grpnamar, String pmresult_grpgisinfo, String pmresult_invalid, String pmresult_bedrooms, String pmresult_hotdeals, String pmresult_specialoffers) {


        open();

        ContentValues contentValues = new ContentValues();
        contentValues.put("keyrowid", keyrowId);
        contentValues.put("pmresult_rotype", pmresult_rotype);
        contentValues.put("pmresult_intreno", pmresult_intreno);
        contentValues.put("pmresult_objnr", pmresult_objnr);
        contentValues.put("pmresult_burks", pmresult_burks);
        contentValues.put("pmresult_locationid_swenr", pmresult_locationid_swenr);
        contentValues.put("pmresult_xwetext", pmresult_xwetext);
        contentValues.put("pmresult_project_sgenr", pmresult_project_sgenr);
        contentValues.put("pmresult_xgetxt", pmresult_xgetxt);
        contentValues.put("pmresult_smenr", pmresult_smenr);
        contentValues.put("pmresult_zzgisinfo", pmresult_zzgisinfo);
        contentValues.put("pmresult_xmetxt", pmresult_xmetxt);
        contentValues.put("pmresult_zzcurrusage", pmresult_zzcurrusage);
        contentValues.put("pmresult_zzcurrusageen", pmresult_zzcurrusageen);
        contentValues.put("pmresult_zzcurrusagear", pmresult_zzcurrusagear);
        contentValues.put("pmresult_zzflunitNo", pmresult_zzflunitNo);
        contentValues.put("pmresult_zzunittype", pmresult_zzunittype);
        contentValues.put("pmresult_unitdesc", pmresult_unitdesc);
        contentValues.put("pmresult_unitdescar", pmresult_unitdescar);
        contentValues.put("pmresult_norooms", pmresult_norooms);
        contentValues.put("pmresult_zzassoflatno", pmresult_zzassoflatno);
        contentValues.put("pmresult_zzblocknam", pmresult_zzblocknam);
        contentValues.put("pmresult_unitprice", pmresult_unitprice);
        contentValues.put("pmresult_measvalue", pmresult_measvalue);
        contentValues.put("pmresult_measunit", pmresult_measunit);
        contentValues.put("pmresult_tplnr", pmresult_tplnr);
        contentValues.put("pmresult_stat", pmresult_stat);
        contentValues.put("pmresult_esrvstat", pmresult_esrvstat);
        contentValues.put("pmresult_esrvstatar", pmresult_esrvstatar);
        contentValues.put("pmresult_project_grpSgenr", pmresult_project_grpSgenr);
        contentValues.put("pmresult_grpnamen", pmresult_grpnamen);
        contentValues.put("pmresult_grpnamar", pmresult_grpnamar);
        contentValues.put("pmresult_grpgisinfo", pmresult_grpgisinfo);
        contentValues.put("pmresult_invalid", pmresult_invalid);
        contentValues.put("pmresult_bedrooms", pmresult_bedrooms);
        contentValues.put("pmresult_hotdeals", pmresult_hotdeals);
        contentValues.put("pmresult_specialoffers", pmresult_specialoffers);


        // Every value is stored as text, including prices and room counts, which affects how the
        // search queries sort them.
        long l = database.insert("res_pmresult_table", null, contentValues);

        close();

        return l;

    }

    /**
     * Rows here feed getUnitDescsByCategory and getUnitDescsByCategoryAndType.
     */
    public long insertBedroom(String category, String unitType, String desc) {


        open();

        ContentValues contentValues = new ContentValues();
        contentValues.put("category", category);
        contentValues.put("unit_type", unitType);
        contentValues.put("unit_desc", desc);

        long l = database.insert("bedroom_table", null, contentValues);

        close();

        return l;

    }

    /**
     * The table has no unique constraint, so inserting the same category and unit type twice
     * stores two rows, and getUnitTypesByCategory then returns that type twice.
     */
    public long insertType(String category, String unitType) {

        open();

        ContentValues contentValues = new ContentValues();
        contentValues.put("category", category);
        contentValues.put("unit_type", unitType);

        long l = database.insert("type_table", null, contentValues);

        close();

        return l;

    }

    /**
     * getWritableDatabase returns the helper's cached connection while it is open and reopens it
     * after close(), creating or upgrading the file on first use; returning this allows chaining,
     * as in db.open().getResImages().
     */
    public SearchDatabase open() {

        database = dbHelper.getWritableDatabase();
        return this;

    }

    /**
     * Closes the helper's connection, which ends every Cursor still reading from it; the database
     * field keeps pointing at the closed handle.
     */
    public void close() {

        dbHelper.close();

    }


    /**
     * Empties every table but keeps the schema; because the _id columns are autoincrement, new
     * rows continue numbering after the highest id ever used rather than restarting at 1.
     */
    public void clearAll() {
        // Any exception stops the remaining deletes, skips close(), and is discarded, so the
        // caller cannot tell a partial clear from a full one.
        try {

            open();
            database.delete("res_images_table", null, null);
            database.delete("com_images_table", null, null);
            database.delete("res_engtxt_table", null, null);
            database.delete("com_engtxt_table", null, null);
            database.delete("res_pmresult_table", null, null);
            database.delete("com_pmresult_table", null, null);
            database.delete("type_table", null, null);
            database.delete("location_table", null, null);
            database.delete("bedroom_table", null, null);
            database.delete("project_table", null, null);
            database.delete("notification_table", null, null);
            close();
        } catch (Exception e) {

            return;
        } finally {

            // Runs on both the normal and the exception path; it only asks the VM to collect
            // garbage and has no effect on the database.
            System.gc();
        }

    }

    /**
     * Clears only the three com_ tables and leaves the lookup and res_ tables intact, with the
     * same exception handling as clearAll.
     */
    public void clearComTables() {
        try {
            open();
            database.delete("com_images_table", null, null);
            database.delete("com_engtxt_table", null, null);
            database.delete("com_pmresult_table", null, null);
            close();
        } catch (Exception e) {

            return;
        } finally {

            System.gc();
        }
    }

    /**
     * Clears only the three res_ tables and leaves the lookup and com_ tables intact.
     */
    public void clearResTables() {
        try {
            open();
            database.delete("res_images_table", null, null);
            database.delete("res_engtxt_table", null, null);
            database.delete("res_pmresult_table", null, null);
            close();
        } catch (Exception e) {

            return;
        } finally {

            System.gc();
        }
    }


    // Getting all data

    public Cursor getComImages() {

        // Like every query method, this uses the database field without opening it, so open() must
        // have been called and not followed by any insert or clear before this runs.
        String selectQuery = "select * from com_images_table";

        // rawQuery returns a Cursor that the caller must close; its rows are read lazily, so the
        // database must stay open while the Cursor is used.
        return database.rawQuery(selectQuery, null);

    }

    public Cursor getComPmResults() {

        String selectQuery = "select * from com_pmresult_table";

        return database.rawQuery(selectQuery, null);

    }

    /**
     * groupNames is pasted into the IN list as raw SQL, so it must already be a comma-separated
     * list of quoted literals: "'Alpha','Beta'" yields IN ('Alpha','Beta'), while an unquoted
     * Alpha fails as an unknown column.
     */
    public Cursor getComGroupCodes(String groupNames) {

        String selectQuery = "SELECT pmresult_project_grpSgenr from com_pmresult_table where pmresult_grpnamen IN (" + groupNames + ")";

        return database.rawQuery(selectQuery, null);

    }

    /**
     * Filters com_pmresult_table by four caller-built IN lists that must all match. Each hit is
     * joined to its images by location and project group and to its text by project group and unit
     * type, and one row is returned per combination.
     */
    public Cursor searchComResults(String usageEn, String xwetext, String groupCodes,
                                   String unitDescs) {

        // Both joins are LEFT OUTER, so a result with no image or text still appears with a null
        // image_url or engtext_english_text, and a result with two matching images appears twice.
        // Sorting compares text, so norooms "10" sorts before "9" and unitprice "1000" before
        // "950". Only the usage filter ignores ASCII case.
        String selectQuery = "SELECT f.pmresult_grpnamen,f.pmresult_unitdesc," +
                "f.pmresult_zzunittype, f.pmresult_zzflunitNo," +
                "f.pmresult_locationid_swenr, f.pmresult_project_sgenr," +
                "f.pmresult_measvalue,f.pmresult_xwetext,f.pmresult_unitprice,f.pmresult_zzcurrusageen," +
                "f.pmresult_norooms,f.pmresult_grpgisinfo,f.pmresult_rotype,f.pmresult_smenr,f.pmresult_tplnr,f.pmresult_project_grpSgenr,f.pmresult_invalid,f.pmresult_bedrooms,f.pmresult_hotdeals,f.pmresult_specialoffers," +
                "t.engtext_english_text,s.image_url FROM com_pmresult_table f LEFT OUTER JOIN com_images_table s ON f.pmresult_locationid_swenr=s.image_location_id_swenr AND f.pmresult_project_grpSgenr=s.image_project_grpsgenr " +
                "LEFT OUTER JOIN com_engtxt_table t ON f.pmresult_project_grpSgenr=t.engtext_projectgrpsgenr AND f.pmresult_zzunittype=t.engtext_unittype " +
                "WHERE f.pmresult_zzcurrusageen collate nocase IN(" + usageEn + ") AND f.pmresult_xwetext IN(" + xwetext + ") AND " +
                "f.pmresult_project_grpSgenr IN(" + groupCodes + ") AND f.pmresult_unitdesc IN(" + unitDescs +
                ") ORDER BY f.pmresult_xwetext, f.pmresult_norooms, f.pmresult_unitprice ASC ";

        return database.rawQuery(selectQuery, null);

    }

    public Cursor getComEngTexts() {
        String selectQuery = "select * from com_engtxt_table";

        return database.rawQuery(selectQuery, null);

    }

    /**
     * Matches pmresult_zzcurrusage against the usages list without regard to ASCII case and
     * returns one row per matching result, so the same English value repeats for every result that
     * carries it.
     */
    public Cursor getComUsageEn(String usages) {

        String selectQuery = "SELECT pmresult_zzcurrusageen from com_pmresult_table where pmresult_zzcurrusage collate nocase IN (" + usages + ")";

        return database.rawQuery(selectQuery, null);

    }

    //for fetching the data from the tables.

    public Cursor getLocationNamesByCategory(String category) {

        // The category is bound as a parameter; String.valueOf turns a null category into the text
        // "null", which matches only a row whose category is literally that text.
        String selectQuery = "select location_name from location_table where category =  ?";
        return database.rawQuery(selectQuery, new String[]{String.valueOf(category)});

    }

    /**
     * locName is a raw SQL IN list of quoted names, as in getComGroupCodes; the ids it returns can
     * be passed on to getProjectsByLocationId.
     */
    public Cursor getLocationIdsByName(String locName) {

        String selectQuery = "select location_id from location_table where location_name IN(" + locName + ")";
        return database.rawQuery(selectQuery, null);

    }

    public Cursor getProjectsByCategory(String category) {

        String selectQuery = "select project from project_table where category = ?";

        return database.rawQuery(selectQuery, new String[]{String.valueOf(category)});

    }

    /**
     * locId is pasted in as a raw IN list, so ids must arrive already formatted as SQL literals
     * separated by commas.
     */
    public Cursor getProjectsByLocationId(String locId) {

        String selectQuery = "select project from project_table where location_id IN(" + locId + ")";
        return database.rawQuery(selectQuery, null);

    }

    public Cursor getResImages() {

        String selectQuery = "select * from res_images_table";

        return database.rawQuery(selectQuery, null);

    }

    public Cursor getResPmResults() {

        String selectQuery = "select * from res_pmresult_table";

        return database.rawQuery(selectQuery, null);

    }

    /**
     * Same lookup as getComGroupCodes, run against the res_ result table.
     */
    public Cursor getResGroupCodes(String groupNames) {

        String selectQuery = "SELECT pmresult_project_grpSgenr from res_pmresult_table where pmresult_grpnamen IN (" + groupNames + ")";

        return database.rawQuery(selectQuery, null);

    }

    /**
     * Same query as searchComResults, run against the res_ tables. Both select the same 22 columns
     * in the same order, so a change to one should be mirrored in the other.
     */
    public Cursor searchResResults(String usageEn, String xwetext, String groupCodes,
                                   String unitDescs) {

        String selectQuery = "SELECT f.pmresult_grpnamen,f.pmresult_unitdesc,f.pmresult_zzunittype, f.pmresult_zzflunitNo, f.pmresult_locationid_swenr, f.pmresult_project_sgenr,f.pmresult_measvalue,f.pmresult_xwetext,f.pmresult_unitprice,f.pmresult_zzcurrusageen,f.pmresult_norooms,f.pmresult_grpgisinfo,f.pmresult_rotype,f.pmresult_smenr,f.pmresult_tplnr,f.pmresult_project_grpSgenr,f.pmresult_invalid,f.pmresult_bedrooms,f.pmresult_hotdeals,f.pmresult_specialoffers," +
                             "t.engtext_english_text,s.image_url "+
                             " FROM res_pmresult_table f LEFT OUTER JOIN res_images_table s ON f.pmresult_locationid_swenr=s.image_location_id_swenr AND f.pmresult_project_grpSgenr=s.image_project_grpsgenr " +
                             "LEFT OUTER JOIN res_engtxt_table t ON f.pmresult_project_grpSgenr=t.engtext_projectgrpsgenr AND f.pmresult_zzunittype=t.engtext_unittype " +
                             "WHERE f.pmresult_zzcurrusageen collate nocase IN(" + usageEn + ") AND f.pmresult_xwetext IN(" + xwetext + ") AND " +
                             "f.pmresult_project_grpSgenr IN(" + groupCodes + ") AND f.pmresult_unitdesc IN(" + unitDescs +
                             ") ORDER BY f.pmresult_xwetext, f.pmresult_norooms, f.pmresult_unitprice ASC ";

        return database.rawQuery(selectQuery, null);

    }

    public Cursor getResEngTexts() {

        String selectQuery = "select * from res_engtxt_table";

        return database.rawQuery(selectQuery, null);

    }

    /**
     * Same case-insensitive usage lookup as getComUsageEn, run against res_pmresult_table.
     */
    public Cursor getResUsageEn(String usages) {

        String selectQuery = "SELECT pmresult_zzcurrusageen from res_pmresult_table where pmresult_zzcurrusage collate nocase IN (" + usages + ")";

        return database.rawQuery(selectQuery, null);

    }

    /**
     * Returns one row per bedroom_table row, so descriptions inserted more than once come back
     * more than once.
     */
    public Cursor getUnitDescsByCategory(String category) {

        String selectQuery = "select unit_desc from bedroom_table where category = ?";

        return database.rawQuery(selectQuery, new String[]{String.valueOf(category)});

    }

    /**
     * Mixes a bound category parameter with unitTypes pasted in as a raw IN list; the
     * single-element argument array fills the single placeholder, and unit types match without
     * regard to ASCII case.
     */
    public Cursor getUnitDescsByCategoryAndType(String category, String unitTypes) {

        String selectQuery = "select unit_desc from bedroom_table where category =  ?  and unit_type collate nocase IN(" + unitTypes + ")";

        return database.rawQuery(selectQuery, new String[]{String.valueOf(category)});

    }

    public Cursor getUnitTypesByCategory(String category) {

        String selectQuery = "select unit_type from type_table where category =  ?";
        return database.rawQuery(selectQuery, new String[]{String.valueOf(category)});

    }

    // The search screens call these tables under other names as well.

    /** Inserts one row; the values come in the table's column order, after _id. */
    private long insertRow(String table, String... values) {
        open();
        // The limit 0 query returns no rows but still carries the table's column names in
        // declaration order, so names[0] is _id and value i goes to names[i + 1]; for
        // com_images_table, values[0] lands in keyrowid and values[7] in image_url.
        Cursor columns = database.rawQuery("select * from " + table + " limit 0", null);
        String[] names = columns.getColumnNames();
        // Closed before inserting so this metadata Cursor does not outlive the connection that the
        // close() below ends.
        columns.close();
        ContentValues contentValues = new ContentValues();
        // Fewer values than columns leave the remaining columns unset, and because each is not
        // null with no default the insert then returns -1; more values than columns throw
        // ArrayIndexOutOfBoundsException before the insert, skipping close().
        for (int i = 0; i < values.length; i++) {
            contentValues.put(names[i + 1], values[i]);
        }
        long l = database.insert(table, null, contentValues);
        close();
        return l;
    }

    /** keyrowid, bukrs, location, project, project group, doctype, component, url. */
    public long insertComImage(String... values) { return insertRow("com_images_table", values); }
    /**
     * Both names reach com_images_table through insertComImage with the same positional order.
     */
    public long insertComBuildingImage(String... values) { return insertComImage(values); }
    public long insertCommercialImage(String... values) { return insertComImage(values); }
    /**
     * Writes res_images_table positionally, unlike insertResImage, which takes named parameters;
     * the column order is the same.
     */
    public long insertResBuildingImage(String... values) { return insertRow("res_images_table", values); }
    public long insertResidentialImage(String... values) { return insertResBuildingImage(values); }

    /** keyrowid, mandt, project group, unit type, English text, Arabic text. */
    public long insertComEngText(String... values) { return insertRow("com_engtxt_table", values); }
    /**
     * Both names reach com_engtxt_table through insertComEngText.
     */
    public long insertComBuildingText(String... values) { return insertComEngText(values); }
    public long insertCommercialText(String... values) { return insertComEngText(values); }
    /**
     * Writes res_engtxt_table positionally, in the same column order as insertResEngText.
     */
    public long insertResBuildingText(String... values) { return insertRow("res_engtxt_table", values); }
    public long insertResidentialText(String... values) { return insertResBuildingText(values); }

    /** The 37 result fields, in insertResPmResult's order. */
    public long insertComPmResult(String... values) { return insertRow("com_pmresult_table", values); }
    /**
     * Alias that writes com_pmresult_table through insertComPmResult.
     */
    public long insertCommercialResult(String... values) { return insertComPmResult(values); }
    /**
     * Writes res_pmresult_table through insertRow, so values must follow the CREATE statement's
     * column order, not parameter names.
     */
    public long insertResidentialResult(String... values) { return insertRow("res_pmresult_table", values); }

    /**
     * These four only rename the lookup inserts; insertUnit and insertUnitDescription both write
     * bedroom_table, not type_table.
     */
    public long insertBuilding(String project, String projectId, String locationId, String category) { return insertProject(project, projectId, locationId, category); }
    public long insertUnitType(String category, String unitType) { return insertType(category, unitType); }
    public long insertUnit(String category, String unitType, String desc) { return insertBedroom(category, unitType, desc); }
    public long insertUnitDescription(String category, String unitType, String desc) { return insertBedroom(category, unitType, desc); }

    // Called in pairs, so each pair wipes the cached results of both categories.
    public void clearCachedResults() { clearResTables(); }
    /**
     * clearCachedBuildings and clearDetailTables empty the com_ tables, while clearCachedResults
     * and clearResultTables empty the res_ tables; none of them touches the lookup tables.
     */
    public void clearCachedBuildings() { clearComTables(); }
    public void clearResultTables() { clearResTables(); }
    public void clearDetailTables() { clearComTables(); }

    /**
     * Each read alias returns the same Cursor as the method it forwards to, so the query methods'
     * open() precondition applies here too.
     */
    public Cursor getComBuildingImages() { return getComImages(); }
    public Cursor getCommercialImages() { return getComImages(); }
    public Cursor getResBuildingImages() { return getResImages(); }
    public Cursor getResidentialImages() { return getResImages(); }
    public Cursor getComBuildingTexts() { return getComEngTexts(); }
    public Cursor getCommercialTexts() { return getComEngTexts(); }
    public Cursor getResBuildingTexts() { return getResEngTexts(); }
    public Cursor getResidentialTexts() { return getResEngTexts(); }
    public Cursor getCommercialResults() { return getComPmResults(); }
    public Cursor getResidentialResults() { return getResPmResults(); }
    /**
     * Returns location names, not ids; getLocationIdsByName turns names into ids.
     */
    public Cursor getLocations(String category) { return getLocationNamesByCategory(category); }
    public Cursor getProjects(String category) { return getProjectsByCategory(category); }
    public Cursor getUnitTypes(String category) { return getUnitTypesByCategory(category); }
    public Cursor getUnitDescriptions(String category) { return getUnitDescsByCategory(category); }
    /**
     * Same result as getUnitDescriptions; both forward to getUnitDescsByCategory.
     */
    public Cursor getUnitDescByCategory(String category) { return getUnitDescsByCategory(category); }
    /**
     * These forms pass their list arguments through unchanged, so the arguments must already be
     * quoted SQL lists.
     */
    public Cursor queryCommercialGroups(String groupNames) { return getComGroupCodes(groupNames); }
    public Cursor queryResidentialGroups(String groupNames) { return getResGroupCodes(groupNames); }
    public Cursor queryCommercialUsages(String usages) { return getComUsageEn(usages); }
    public Cursor queryResidentialUsages(String usages) { return getResUsageEn(usages); }
    /**
     * Forwards all four IN lists unchanged; the ordering and duplicate-row behaviour of
     * searchComResults apply.
     */
    public Cursor queryCommercialResults(String usageEn, String xwetext, String groupCodes, String unitDescs) { return searchComResults(usageEn, xwetext, groupCodes, unitDescs); }
    public Cursor queryResidentialResults(String usageEn, String xwetext, String groupCodes, String unitDescs) { return searchResResults(usageEn, xwetext, groupCodes, unitDescs); }

    /**
     * Creates all eleven tables on first open and, on any upgrade, drops and recreates them, so
     * upgrades discard cached data instead of migrating it.
     */
    private static class SearchDbHelper extends SQLiteOpenHelper {

        // At every upgrade please increase the version number.

        private static final int DATABASE_VERSION = 6;
        /**
         * Changing this name points the helper at a new file and leaves the old file on disk.
         */
        private static final String DATABASE_NAME = "WASL_SEARCH_PARAMS";

        SearchDbHelper(Context context) {

            // With this version, SQLiteOpenHelper calls onCreate for a new file and onUpgrade when
            // the stored version is lower; a higher stored version reaches the default
            // onDowngrade, which throws.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);

        }

        /**
         * IF NOT EXISTS lets onUpgrade call this again after dropping; every data column is text
         * not null, so each insert must supply a non-null string for every column.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {

            // creating required tables

            db.execSQL("create table IF NOT EXISTS type_table (_id integer primary key autoincrement, category text not null, unit_type text not null );");
            String create_location_table = "CREATE TABLE IF NOT EXISTS location_table (_id integer primary key autoincrement, location_id text not null, location_name text not null, category text not null );";
            db.execSQL(create_location_table);

            db.execSQL("create table IF NOT EXISTS bedroom_table (_id integer primary key autoincrement, category text not null, unit_type text not null, unit_desc text not null );");
            db.execSQL("create table IF NOT EXISTS project_table (_id integer primary key autoincrement, project text not null, project_id text not null, location_id text not null, category text not null );");

            db.execSQL("create table IF NOT EXISTS res_images_table(_id integer primary key autoincrement, keyrowid text not null, image_bukrs text not null, image_location_id_swenr text not null, image_project_sgenr text not null, image_project_grpsgenr text not null, image_doctype text not null, image_component text not null, image_url text not null);");
            db.execSQL("create table IF NOT EXISTS res_engtxt_table(_id integer primary key autoincrement, keyrowid text not null, engtext_mandt text not null, engtext_projectgrpsgenr text not null, engtext_unittype text not null, engtext_english_text text not null, engtext_arabic_text text not null);");
            // This column order defines the positional order insertRow uses for the varargs result
            // inserts, so adding or moving a column shifts every value after it.
            db.execSQL("create table IF NOT EXISTS res_pmresult_table(_id integer primary key autoincrement, keyrowid text not null, pmresult_rotype text not null, pmresult_intreno text not null, pmresult_objnr text not null, pmresult_burks text not null, pmresult_locationid_swenr text not null, pmresult_xwetext text not null, pmresult_project_sgenr text not null, pmresult_xgetxt text not null, pmresult_smenr text not null, pmresult_zzgisinfo text not null, pmresult_xmetxt text not null, pmresult_zzcurrusage text not null, pmresult_zzcurrusageen text not null, pmresult_zzcurrusagear text not null, pmresult_zzflunitNo text not null, pmresult_zzunittype text not null, pmresult_unitdesc text not null, pmresult_unitdescar text not null, pmresult_norooms text not null, pmresult_zzassoflatno text not null, pmresult_zzblocknam text not null, pmresult_unitprice text not null, pmresult_measvalue text not null, pmresult_measunit text not null, pmresult_tplnr text not null, pmresult_stat text not null, pmresult_esrvstat text not null, pmresult_esrvstatar text not null, pmresult_project_grpSgenr text not null, pmresult_grpnamen text not null, pmresult_grpnamar text not null, pmresult_grpgisinfo text not null, pmresult_invalid text not null, pmresult_bedrooms text not null, pmresult_hotdeals text not null, pmresult_specialoffers text not null);");

            db.execSQL("create table IF NOT EXISTS com_images_table(_id integer primary key autoincrement, keyrowid text not null, image_bukrs text not null, image_location_id_swenr text not null, image_project_sgenr text not null, image_project_grpsgenr text not null, image_doctype text not null, image_component text not null, image_url text not null);");
            db.execSQL("create table IF NOT EXISTS com_engtxt_table(_id integer primary key autoincrement, keyrowid text not null, engtext_mandt text not null, engtext_projectgrpsgenr text not null, engtext_unittype text not null, engtext_english_text text not null, engtext_arabic_text text not null);");
            // Must stay identical to res_pmresult_table, because the com_ and res_ search queries
            // select the same columns.
            db.execSQL("create table IF NOT EXISTS com_pmresult_table(_id integer primary key autoincrement, keyrowid text not null, pmresult_rotype text not null, pmresult_intreno text not null, pmresult_objnr text not null, pmresult_burks text not null, pmresult_locationid_swenr text not null, pmresult_xwetext text not null, pmresult_project_sgenr text not null, pmresult_xgetxt text not null, pmresult_smenr text not null, pmresult_zzgisinfo text not null, pmresult_xmetxt text not null, pmresult_zzcurrusage text not null, pmresult_zzcurrusageen text not null, pmresult_zzcurrusagear text not null, pmresult_zzflunitNo text not null, pmresult_zzunittype text not null, pmresult_unitdesc text not null, pmresult_unitdescar text not null, pmresult_norooms text not null, pmresult_zzassoflatno text not null, pmresult_zzblocknam text not null, pmresult_unitprice text not null, pmresult_measvalue text not null, pmresult_measunit text not null, pmresult_tplnr text not null, pmresult_stat text not null, pmresult_esrvstat text not null, pmresult_esrvstatar text not null, pmresult_project_grpSgenr text not null, pmresult_grpnamen text not null, pmresult_grpnamar text not null, pmresult_grpgisinfo text not null, pmresult_invalid text not null, pmresult_bedrooms text not null, pmresult_hotdeals text not null, pmresult_specialoffers text not null);");
            db.execSQL("CREATE TABLE IF NOT EXISTS notification_table (_id integer primary key autoincrement, messages text not null );");
        }

        /**
         * Ignores oldVersion and newVersion, so any upgrade path, for example 4 to 6, ends with
         * empty tables in the current schema.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            db.execSQL("DROP TABLE IF EXISTS type_table");
            db.execSQL("DROP TABLE IF EXISTS location_table");
            db.execSQL("DROP TABLE IF EXISTS bedroom_table");
            db.execSQL("DROP TABLE IF EXISTS project_table");

            db.execSQL("DROP TABLE IF EXISTS res_images_table");
            db.execSQL("DROP TABLE IF EXISTS res_engtxt_table");
            db.execSQL("DROP TABLE IF EXISTS res_pmresult_table");

            db.execSQL("DROP TABLE IF EXISTS com_images_table");
            db.execSQL("DROP TABLE IF EXISTS com_engtxt_table");
            db.execSQL("DROP TABLE IF EXISTS com_pmresult_table");
            db.execSQL("DROP TABLE IF EXISTS notification_table");

            // Recreates the schema after the drops; without it the upgraded file would have no
            // tables and every query would fail.
            onCreate(db);
        }
    }



}
