/*
 * Builds a per-locale SQLite plant catalog on first open and reads it back as Plant objects,
 * filtered by month and group or searched by name. onCreate calls populateDatabase, which creates
 * one table for each name in PlantInserts.tableNames and then runs the insert array chosen by that
 * name's locale suffix. queryPlants assembles the SELECT from the lunarGroup code and walks the
 * cursor. Each plant's description comes from SplashScreen.plantDescriptions, looked up by label,
 * not from the DESCRIPTION column.
 */
package com.selvofen.calendariolunarbiodinamico.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvofen.calendariolunarbiodinamico.SplashScreen;
import com.selvofen.calendariolunarbiodinamico.lunar.Plant;

import java.util.ArrayList;

public class PlantsDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "plants.db";

    /**
     * Raising VERSION makes SQLiteOpenHelper call onUpgrade on databases that already exist.
     */
    private static final int VERSION = 1;


    public PlantsDbHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    /**
     * Returns whatever SplashScreen.plantDescriptions holds for the label, so that map must be
     * filled before queryPlants runs; the stored DESCRIPTION column is never read here.
     */
    private String getTranslation(String label){
        return SplashScreen.plantDescriptions.get(label);
    }

    private void populateDatabase(SQLiteDatabase db) {
        // All tables share one column layout; IF NOT EXISTS lets this loop run again from
        // onUpgrade without failing on tables that already exist.
        for(int i = 0; i < PlantInserts.tableNames.length; i++){
            String sql = String.format(
                    "CREATE TABLE IF NOT EXISTS `%s` (\n" +
                    "\t`ID` INTEGER,\n" +
                    "\t`_GROUP` VARCHAR ( 25 ),\n" +
                    "\t`LABEL` VARCHAR ( 150 ),\n" +
                    "\t`NAME` VARCHAR ( 150 ),\n" +
                    "\t`DESCRIPTION` TEXT,\n" +
                    "\t`MOON` CHAR ( 7 ),\n" +
                    "\t`MONTH_INI` INTEGER,\n" +
                    "\t`MONTH_END` INTEGER,\n" +
                    "\t`GERMINATION_INI` INTEGER,\n" +
                    "\t`GERMINATION_FIN` INTEGER,\n" +
                    "\t`GERMINATION_CAR` VARCHAR ( 20 ),\n" +
                    "\t`QT_SEEDS` INTEGER,\n" +
                    "\t`SPACEMENT_L1` INTEGER,\n" +
                    "\t`SPACEMENT_L2` INTEGER,\n" +
                    "\t`UNIT` CHAR ( 1 ),\n" +
                    "\t`HARVEST_INI` INTEGER,\n" +
                    "\t`HARVEST_FIN` INTEGER,\n" +
                    "\t`HARVEST_CAR` VARCHAR ( 20 ),\n" +
                    "\t`IMAGE` TEXT,\n" +
                    "\t`IMAGE_F0` TEXT,\n" +
                    "\t`IMAGE_F1` TEXT,\n" +
                    "\t`IMAGE_F2` TEXT\n" +
                    ");", PlantInserts.tableNames[i]);
            db.execSQL(sql);
        }

        for (int i = 0; i < PlantInserts.tableNames.length; i++){
            // The locale code is the segment after the first underscore, upper-cased, so a name
            // such as "x_pt" selects plantsPt. A name with no underscore makes split return one
            // element, and index 1 throws. A code with no case below runs no inserts and leaves
            // its table empty.
            String localeCode = PlantInserts.tableNames[i].split("_")[1].toUpperCase();
            switch (localeCode) {
                case "PT":
                    executeStatements(db, PlantInserts.plantsPt);
                    break;

                case "EN":
                    executeStatements(db, PlantInserts.plantsEn);
                    break;

                case "FR":
                    executeStatements(db, PlantInserts.plantsFr);
                    break;

                case "IT":
                    executeStatements(db, PlantInserts.plantsIt);
                    break;

                case "ES":
                    executeStatements(db, PlantInserts.plantsEs);
                    break;
                case "DE":
                    executeStatements(db, PlantInserts.plantsDe);
                    break;
            }
        }
    }

    private void executeStatements(SQLiteDatabase db, String[] statements) {
        // Each statement runs on its own with execSQL; a failing one throws out of
        // populateDatabase and stops the rest.
        for (String statement : statements) {
            db.execSQL(statement);
        }
    }

    /**
     * lunarGroup selects the filter. -2 searches NAME for plantGroupNames[4] as a substring. -1
     * keeps rows of any group whose month range holds monthNumber. 0 and above also require
     * `_GROUP` to end with plantGroupNames[lunarGroup] upper-cased. Below -2 returns the whole
     * table. Indexes 0 to 3 of plantGroupNames are read for every row.
     */
    public ArrayList<Plant> queryPlants(String dbTable, String[] plantGroupNames, int lunarGroup, int monthNumber){
        ArrayList<Plant> allPlants = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();

        String monthCond = "";
        String plantTypeCond = "";
        String nameCond = "";
        String[] selectionArgs = null;

        //Condition if need month
        if(lunarGroup >= -1){
            // Example: monthNumber 5 and lunarGroup 1 give "SELECT * FROM t WHERE (5 >=
            // `MONTH_INI` AND 5 <= `MONTH_END`) AND `_GROUP` LIKE '%" followed by the upper-cased
            // group name and "';". A row whose MONTH_INI is above its MONTH_END matches no month.
            monthCond = " WHERE (" + monthNumber + " >= `MONTH_INI` AND " + monthNumber + " <= `MONTH_END`)";
        }

        //Condition if need plantType (Food, Aromatics...)
        if (lunarGroup >= -1) {
            plantTypeCond = " AND `_GROUP` LIKE ";
            // For -1 the pattern is '%', so any group passes; other patterns have no trailing %,
            // so the stored group must end with the name.
            plantTypeCond = plantTypeCond + (lunarGroup == -1 ? "'%'":("'%" + plantGroupNames[lunarGroup].toUpperCase() +"'"));
        }

        //Condition if searching by name
        if(lunarGroup == -2){
            // Only this branch binds a ? argument; monthCond and plantTypeCond stay empty here, so
            // this WHERE is the only one in the query.
            nameCond = " WHERE `NAME` LIKE ?";
            selectionArgs = new String[]{"%" + plantGroupNames[4] + "%"};
        }

        // The pieces are joined with no separator, so each condition carries its own leading
        // space; nameCond and monthCond are never both non-empty.
        String sql = "SELECT * FROM " + dbTable + nameCond + monthCond + plantTypeCond + ";";

        Cursor cursor = db.rawQuery(sql, selectionArgs);
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            int id = cursor.getInt(cursor.getColumnIndex("ID"));
            String type = cursor.getString(cursor.getColumnIndex("_GROUP"));
            String label= cursor.getString(cursor.getColumnIndex("LABEL"));
            String name = cursor.getString(cursor.getColumnIndex("NAME"));
            String description = getTranslation(label);
            String phaseStatuses = "";

            // Later matches overwrite earlier ones, and these are exact comparisons, unlike the
            // suffix LIKE filter. A group equal to none of the four upper-cased names, or equal to
            // index 1, gets "0;1;1;0".
            if(type.equals(plantGroupNames[0].toUpperCase())){
                phaseStatuses = "0;1;2;0";
            }else{
                phaseStatuses = "0;1;1;0";
            }
            if(type.equals(plantGroupNames[1].toUpperCase())){
                phaseStatuses = "0;1;1;0";
            }
            if(type.equals(plantGroupNames[2].toUpperCase())){
                phaseStatuses = "0;2;1;0";
            }
            if(type.equals(plantGroupNames[3].toUpperCase())){
                phaseStatuses = "1;0;0;2";
            }

            int monthIni = cursor.getInt(cursor.getColumnIndex("MONTH_INI"));
            int monthEnd = cursor.getInt(cursor.getColumnIndex("MONTH_END"));
            int seedIni = cursor.getInt(cursor.getColumnIndex("GERMINATION_INI"));
            int seedEnd = cursor.getInt(cursor.getColumnIndex("GERMINATION_FIN"));
            String seedCare = cursor.getString(cursor.getColumnIndex("GERMINATION_CAR"));
            int qtdSeeds = cursor.getInt(cursor.getColumnIndex("QT_SEEDS"));
            int spaceIni = cursor.getInt(cursor.getColumnIndex("SPACEMENT_L1"));
            int spaceEnd = cursor.getInt(cursor.getColumnIndex("SPACEMENT_L2"));
            String spaceMeasure = cursor.getString(cursor.getColumnIndex("UNIT"));
            int harvestIni = cursor.getInt(cursor.getColumnIndex("HARVEST_INI"));
            int harvestEnd = cursor.getInt(cursor.getColumnIndex("HARVEST_FIN"));
            String harvestCare = cursor.getString(cursor.getColumnIndex("HARVEST_CAR"));
            String imageName = cursor.getString(cursor.getColumnIndex("IMAGE"));

            Plant currentPlant = new Plant(type, label, name, description, phaseStatuses, monthIni, monthEnd, seedIni, seedEnd, seedCare, qtdSeeds,
                    spaceIni, spaceEnd, spaceMeasure, harvestIni, harvestEnd, harvestCare, imageName, id);

            allPlants.add(currentPlant);

            cursor.moveToNext();
        }
        cursor.close();

        return allPlants;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        populateDatabase(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Re-running onCreate keeps existing tables because of IF NOT EXISTS, but it executes
        // every insert statement on them again.
        onCreate(db);
    }
}
