/*
 * Stores saved designs in a local SQLite database: one templates row per design, plus any number
 * of text_info and component_info rows tied to it through a template_id column. insertTemplate
 * returns the generated id that belongs in the text and component rows. The three query methods
 * rebuild DraftInfo, TextInfo and StickerInfo objects from rows matched on type or on that id.
 * Every method opens its own database handle and closes it before returning. Reads map columns by
 * position, so the column order in onCreate and the indices in the query methods must change
 * together.
 */
package com.dorratra.app.logomakers.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.dorratra.app.textcontoll.contoller.TextInfo;
import com.dorratra.app.textcontoll.view.view.StickerInfo;

import java.util.ArrayList;

/**
 * The table layout is created once per database version, and onUpgrade discards it and starts
 * over.
 */
public class TemplateDatabase extends SQLiteOpenHelper {


    /**
     * Version 1 with no cursor factory; raising the version number makes existing installs run
     * onUpgrade.
     */
    private TemplateDatabase(Context context) {
        super(context, "logo.db", null, 1);
    }

    /**
     * Returns a new helper on each call; no instance is shared between callers.
     */
    public static TemplateDatabase create(Context context) {
        return new TemplateDatabase(context);
    }


    /**
     * Runs only when the database file does not exist yet. Most numeric values go in TEXT columns,
     * and SQLite converts numeric text back when a cursor reads it with getInt or getFloat.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // Column positions here, from template_id at 0 to bg_premium at 13, are the indices
        // queryTemplates reads.
        String CREATE_TABLE_TEMPLATE = "CREATE TABLE templates(template_id INTEGER PRIMARY KEY, thumb_uri TEXT, frame_name TEXT, ratio TEXT, selection_position TEXT, profile_type TEXT, seek_value TEXT, type TEXT, temp_path TEXT, temp_color TEXT, overlay_name TEXT, overlay_opacity TEXT, overlay_blur TEXT, bg_premium INTEGER)";

        sqLiteDatabase.execSQL(CREATE_TABLE_TEMPLATE);

        // Positions 0 to 25 are the indices queryTexts reads, in this order.
        String CREATE_TABLE_TEXT = "CREATE TABLE text_info(text_id INTEGER PRIMARY KEY, template_id INTEGER, text TEXT, font_name TEXT, text_color TEXT, text_alpha TEXT, shadow_color TEXT, shadow_prog TEXT, bg_drawable TEXT, bg_color TEXT, bg_alpha TEXT, pos_x TEXT, pos_y TEXT, width TEXT, height TEXT, rotation TEXT, type TEXT, layer_order TEXT, rotate_prog_x TEXT, rotate_prog_y TEXT, rotate_prog_z TEXT, curve_prog TEXT, field_one TEXT, field_two TEXT, field_three TEXT, field_four TEXT)";

        sqLiteDatabase.execSQL(CREATE_TABLE_TEXT);

        // Positions 0 to 25 are the indices queryComponents reads, with premium last at 25.
        String CREATE_TABLE_COMPONENT = "CREATE TABLE component_info(component_id INTEGER PRIMARY KEY, template_id INTEGER,  pos_x TEXT, pos_y TEXT, width TEXT, height TEXT, rotation TEXT, rotation_y TEXT, res_id TEXT, type TEXT, layer_order TEXT, stc_color TEXT, stc_opacity TEXT, rotate_prog_x TEXT, rotate_prog_y TEXT, rotate_prog_z TEXT, stc_scale TEXT, stc_path TEXT, color_type TEXT, stc_hue TEXT, field_one TEXT, field_two TEXT, field_three TEXT, field_four TEXT, overlay_res_id TEXT, premium INTEGER)";

        sqLiteDatabase.execSQL(CREATE_TABLE_COMPONENT);
        Log.i("testing", "Database Created");
    }

    /**
     * Ignores both version numbers and drops all three tables, so every saved design is lost
     * before onCreate rebuilds the empty schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS templates");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS text_info");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS component_info");
        onCreate(sqLiteDatabase);
    }


    /**
     * template_id is left out, so the INTEGER PRIMARY KEY column takes the next rowid. insert
     * returns that id, or -1 when the row could not be written, and the returned id is the value
     * to put into text and component rows.
     */
    public long insertTemplate(DraftInfo data) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("thumb_uri", data.getThumbUri());
        values.put("frame_name", data.getFrameName());
        values.put("ratio", data.getRatio());
        // selection_position is written as text and turned back into an int with Integer.parseInt
        // in queryTemplates.
        values.put("selection_position", String.valueOf(data.getSelectionPosition()));
        values.put("profile_type", data.getProfileType());
        values.put("seek_value", data.getSeekValue());
        values.put("type", data.getType());
        values.put("temp_path", data.getTempPath());
        values.put("temp_color", data.getTempColor());
        values.put("overlay_name", data.getOverlayName());
        values.put("overlay_opacity", data.getOverlayOpacity());
        values.put("overlay_blur", data.getOverlayBlur());
        // Booleans are stored as 1 or 0, and reads treat only 1 as true.
        values.put("bg_premium", data.isBgPremium() ? 1 : 0);

        long newRowId = db.insert("templates", null, values);

        db.close();

        return newRowId;
    }

    /**
     * The StickerInfo must already carry the id returned by insertTemplate, because
     * queryComponents and deleteTemplate find rows only through it. The new row id is logged but
     * not returned.
     */
    public void insertComponent(StickerInfo data) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("template_id", data.getTemplateId());
        values.put("pos_x", data.getPosX());
        values.put("pos_y", data.getPosY());
        values.put("width", data.getWidth());
        values.put("height", data.getHeight());
        values.put("rotation", data.getRotation());
        values.put("rotation_y", data.getRotationY());
        values.put("res_id", data.getResId());
        values.put("type", data.getType());
        values.put("layer_order", data.getLayerOrder());
        values.put("stc_color", data.getStcColor());
        values.put("stc_opacity", data.getStcOpacity());
        values.put("rotate_prog_x", data.getRotateProgX());
        values.put("rotate_prog_y", data.getRotateProgY());
        values.put("rotate_prog_z", data.getRotateProgZ());
        values.put("stc_scale", data.getStcScale());
        values.put("stc_path", data.getStcPath());
        values.put("color_type", data.getColorType());
        values.put("stc_hue", data.getStcHue());
        values.put("field_one", data.getFieldOne());
        values.put("field_two", data.getFieldTwo());
        values.put("field_three", data.getFieldThree());
        values.put("field_four", data.getFieldFour());
        values.put("overlay_res_id", data.getOverlayResId());
        values.put("premium", data.isPremium() ? 1 : 0);
        Log.e("insert sticker", data.getPosX() + " ," + data.getPosY() + " ," + data.getWidth() + " ," + data.getHeight() + " ," + data.getRotation() + " ," + data.getRotationY() + " ," + data.getResId());

        long newRowId = db.insert("component_info", null, values);

        Log.e("insert id", newRowId + "");
        db.close();
    }

    /**
     * Like insertComponent, this relies on the template id inside data to tie the row to its
     * design; the generated text_id is logged and then dropped.
     */
    public void insertText(TextInfo data) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("template_id", data.getTemplateId());
        values.put("text", data.getText());
        values.put("font_name", data.getFontName());
        values.put("text_color", data.getTextColor());
        values.put("text_alpha", data.getTextAlpha());
        values.put("shadow_color", data.getShadowColor());
        values.put("shadow_prog", data.getShadowProg());
        values.put("bg_drawable", data.getBgDrawable());
        values.put("bg_color", data.getBgColor());
        values.put("bg_alpha", data.getBgAlpha());
        values.put("pos_x", data.getPosX());
        values.put("pos_y", data.getPosY());
        values.put("width", data.getWidth());
        values.put("height", data.getHeight());
        values.put("rotation", data.getRotation());
        values.put("type", data.getType());
        values.put("layer_order", data.getLayerOrder());
        values.put("rotate_prog_x", data.getRotateProgX());
        values.put("rotate_prog_y", data.getRotateProgY());
        values.put("rotate_prog_z", data.getRotateProgZ());
        values.put("curve_prog", data.getCurveProg());
        values.put("field_one", data.getFieldOne());
        values.put("field_two", data.getFieldTwo());
        values.put("field_three", data.getFieldThree());
        values.put("field_four", data.getFieldFour());

        Log.i("testing", "Before TEXT insertion ");

        long newRowId = db.insert("text_info", null, values);

        Log.i("testing", "TEXT ID " + newRowId);

        db.close();
    }

    public ArrayList<DraftInfo> queryTemplates(String type) {
        ArrayList<DraftInfo> templateList = new ArrayList<>();
        // Highest template_id first; ids normally grow with each insert, so newer templates
        // normally come first.
        String query = "SELECT  * FROM templates WHERE type=? ORDER BY template_id DESC;";
        SQLiteDatabase db = this.getReadableDatabase();
        // type is bound as a query argument rather than written into the SQL text.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(type)});
        // No matching rows give an empty list, never null.
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    DraftInfo data = new DraftInfo();

                    data.setTemplateId(cursor.getInt(0));
                    data.setThumbUri(cursor.getString(1));
                    data.setFrameName(cursor.getString(2));
                    data.setRatio(cursor.getString(3));
                    // A NULL or non-numeric selection_position makes parseInt throw, which ends
                    // the whole read.
                    data.setSelectionPosition(Integer.parseInt(cursor.getString(4)));
                    data.setProfileType(cursor.getString(5));
                    data.setSeekValue(cursor.getString(6));
                    data.setType(cursor.getString(7));
                    data.setTempPath(cursor.getString(8));
                    data.setTempColor(cursor.getString(9));
                    data.setOverlayName(cursor.getString(10));
                    // overlay_opacity and overlay_blur are TEXT columns read with getInt; numeric
                    // text converts, so "80" gives 80.
                    data.setOverlayOpacity(cursor.getInt(11));
                    data.setOverlayBlur(cursor.getInt(12));
                    data.setBgPremium(cursor.getInt(13) == 1);

                    templateList.add(data);
                } while (cursor.moveToNext());

            }
        }
        cursor.close();
        db.close();

        Log.e("templateList size is",templateList.size()+"");

        return templateList;
    }

    /**
     * Returns the components of one template whose type column equals type, with no ORDER BY, so
     * rows come in whatever order SQLite yields.
     */
    public ArrayList<StickerInfo> queryComponents(int templateId, String type) {
        ArrayList<StickerInfo> componentList = new ArrayList<>();

        // The id is quoted, as in template_id='7'; the INTEGER column's affinity turns that
        // literal into 7, so the comparison still matches.
        String selectQuery = "SELECT * FROM component_info WHERE template_id='" + templateId + "' AND type = ?";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(type)});

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    StickerInfo data = new StickerInfo();
                    // Indices follow the component_info column order from onCreate, so a change on
                    // either side shifts every field after it.
                    data.setComponentId(cursor.getInt(0));
                    data.setTemplateId(cursor.getInt(1));
                    data.setPosX(cursor.getFloat(2));
                    data.setPosY(cursor.getFloat(3));
                    data.setWidth(cursor.getInt(4));
                    data.setHeight(cursor.getInt(5));
                    data.setRotation(cursor.getFloat(6));
                    data.setRotationY(cursor.getFloat(7));
                    data.setResId(cursor.getString(8));
                    data.setType(cursor.getString(9));
                    data.setLayerOrder(cursor.getInt(10));
                    data.setStcColor(cursor.getInt(11));
                    data.setStcOpacity(cursor.getInt(12));
                    data.setRotateProgX(cursor.getInt(13));
                    data.setRotateProgY(cursor.getInt(14));
                    data.setRotateProgZ(cursor.getInt(15));
                    data.setStcScale(cursor.getInt(16));
                    data.setStcPath(cursor.getString(17));
                    data.setColorType(cursor.getString(18));
                    data.setStcHue(cursor.getInt(19));
                    // field_one is read as an int, while field_two to field_four are read as
                    // strings.
                    data.setFieldOne(cursor.getInt(20));
                    data.setFieldTwo(cursor.getString(21));
                    data.setFieldThree(cursor.getString(22));
                    data.setFieldFour(cursor.getString(23));
                    data.setOverlayResId(cursor.getInt(24));
                    data.setPremium(cursor.getInt(25) == 1);

                    componentList.add(data);

                } while (cursor.moveToNext());
            }
        }

        cursor.close();
        // Each query closes its cursor and database itself, so the returned list holds plain
        // objects with no open handles.
        db.close();

        return componentList;
    }

    /**
     * Returns every text row of one template, with no type filter and no ORDER BY.
     */
    public ArrayList<TextInfo> queryTexts(int templateId) {
        ArrayList<TextInfo> textList = new ArrayList<>();

        String selectQuery = "SELECT * FROM text_info WHERE template_id='" + templateId + "'";

        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    TextInfo data = new TextInfo();
                    // Indices follow text_info's own column order; pos_x is 11 here but 2 in
                    // component_info, so the text and component mappings cannot be shared.
                    data.setTextId(cursor.getInt(0));
                    data.setTemplateId(cursor.getInt(1));
                    data.setText(cursor.getString(2));
                    data.setFontName(cursor.getString(3));
                    data.setTextColor(cursor.getInt(4));
                    data.setTextAlpha(cursor.getInt(5));
                    data.setShadowColor(cursor.getInt(6));
                    data.setShadowProg(cursor.getInt(7));
                    data.setBgDrawable(cursor.getString(8));
                    data.setBgColor(cursor.getInt(9));
                    data.setBgAlpha(cursor.getInt(10));
                    data.setPosX(cursor.getFloat(11));
                    data.setPosY(cursor.getFloat(12));
                    data.setWidth(cursor.getInt(13));
                    data.setHeight(cursor.getInt(14));
                    data.setRotation(cursor.getFloat(15));
                    data.setType(cursor.getString(16));
                    data.setLayerOrder(cursor.getInt(17));
                    data.setRotateProgX(cursor.getInt(18));
                    data.setRotateProgY(cursor.getInt(19));
                    data.setRotateProgZ(cursor.getInt(20));
                    data.setCurveProg(cursor.getInt(21));
                    data.setFieldOne(cursor.getInt(22));
                    data.setFieldTwo(cursor.getString(23));
                    data.setFieldThree(cursor.getString(24));
                    data.setFieldFour(cursor.getString(25));
                    textList.add(data);

                } while (cursor.moveToNext());
            }
        }

        cursor.close();
        db.close();

        return textList;
    }

    /**
     * Removes the template row and every text and component row with that id. Any exception from
     * opening the database or from the three statements is printed and turned into false, and true
     * means all three ran. The statements run one after another, outside a transaction.
     */
    public boolean deleteTemplate(int id) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("DELETE FROM templates WHERE template_id='" + id + "'");
            db.execSQL("DELETE FROM component_info WHERE template_id='" + id + "'");
            db.execSQL("DELETE FROM text_info WHERE template_id='" + id + "'");
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
