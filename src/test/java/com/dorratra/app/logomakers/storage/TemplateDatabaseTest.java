/*
 * Round-trips a draft, one text layer and one sticker layer through TemplateDatabase and compares
 * every getter before and after. The layer rows point at their draft by the id that insertTemplate
 * returns, so the draft is always inserted first. The second test covers lookups by an id with no
 * rows and by a type with no drafts. It also deletes an id that does not exist, then deletes the
 * real draft and expects its layers gone.
 */
package com.dorratra.app.logomakers.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorratra.app.textcontoll.contoller.TextInfo;
import com.dorratra.app.textcontoll.view.view.StickerInfo;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;

/** The draft round trip of logo.db: a draft row, its text rows and its sticker rows. */
@RunWith(RobolectricTestRunner.class)
public class TemplateDatabaseTest {

    /**
     * A new instance per test. Counts such as exactly one USER draft rely on the database starting
     * empty each test.
     */
    private final TemplateDatabase db = TemplateDatabase.create(RuntimeEnvironment.getApplication());

    /**
     * Every field in a fixed order. List.equals compares element by element, so a failure shows
     * which position differs; the generated draft id is left out and checked separately.
     */
    private static List<Object> fields(DraftInfo d) {
        return Arrays.asList(d.getThumbUri(), d.getFrameName(), d.getRatio(), d.getSelectionPosition(),
                d.getProfileType(), d.getSeekValue(), d.getType(), d.getTempPath(), d.getTempColor(),
                d.getOverlayName(), d.getOverlayOpacity(), d.getOverlayBlur(), d.isBgPremium());
    }

    private static List<Object> fields(TextInfo t) {
        return Arrays.asList(t.getTemplateId(), t.getText(), t.getFontName(), t.getTextColor(), t.getTextAlpha(),
                t.getShadowColor(), t.getShadowProg(), t.getBgDrawable(), t.getBgColor(), t.getBgAlpha(),
                t.getPosX(), t.getPosY(), t.getWidth(), t.getHeight(), t.getRotation(), t.getType(),
                t.getLayerOrder(), t.getRotateProgX(), t.getRotateProgY(), t.getRotateProgZ(), t.getCurveProg(),
                t.getFieldOne(), t.getFieldTwo(), t.getFieldThree(), t.getFieldFour());
    }

    private static List<Object> fields(StickerInfo s) {
        return Arrays.asList(s.getTemplateId(), s.getPosX(), s.getPosY(), s.getWidth(), s.getHeight(),
                s.getRotation(), s.getRotationY(), s.getResId(), s.getType(), s.getLayerOrder(), s.getStcColor(),
                s.getStcOpacity(), s.getRotateProgX(), s.getRotateProgY(), s.getRotateProgZ(), s.getStcScale(),
                s.getStcPath(), s.getColorType(), s.getStcHue(), s.getFieldOne(), s.getFieldTwo(),
                s.getFieldThree(), s.getFieldFour(), s.getOverlayResId(), s.isPremium());
    }

    /**
     * Every field gets a distinct non-default value, so a column that is not stored or read back
     * shows up as a default and breaks the comparison.
     */
    private static DraftInfo draft() {
        DraftInfo d = new DraftInfo();
        d.setThumbUri("/files/thumb.png");
        d.setFrameName("http://127.0.0.1:8765/background/nature/1.png");
        d.setRatio("4:5");
        d.setSelectionPosition(3);
        d.setProfileType("Background");
        d.setSeekValue("90");
        d.setType("USER");
        d.setTempPath("/files/temp/bg.png");
        d.setTempColor("#3F51B5");
        d.setOverlayName("o7");
        d.setOverlayOpacity(80);
        d.setOverlayBlur(12);
        d.setBgPremium(true);
        return d;
    }

    /**
     * The draft id is a parameter because a text row can only be tied to a draft after that draft
     * is inserted. Positions such as 12.25 and 40.5 are exact in binary floating point, so exact
     * equality can survive the round trip.
     */
    private static TextInfo text(int draftId) {
        TextInfo t = new TextInfo();
        t.setTemplateId(draftId);
        t.setText("Open Day");
        t.setFontName("Arvo-Bold.ttf");
        t.setTextColor(0xFF1B5E20);
        t.setTextAlpha(70);
        t.setShadowColor(0xFF7641B6);
        t.setShadowProg(4);
        t.setBgDrawable("btxt3");
        t.setBgColor(0xFFFFEB3B);
        t.setBgAlpha(128);
        t.setPosX(12.25f);
        t.setPosY(40.5f);
        t.setWidth(300);
        t.setHeight(120);
        t.setRotation(15.5f);
        t.setType("TEXT");
        t.setLayerOrder(1);
        t.setRotateProgX(5);
        t.setRotateProgY(6);
        t.setRotateProgZ(7);
        t.setCurveProg(8);
        t.setFieldOne(9);
        t.setFieldTwo("two");
        t.setFieldThree("three");
        t.setFieldFour("four");
        return t;
    }

    /**
     * ARGB colours such as 0xFFFF0033 are negative as ints, and rotationY is -180, so signed
     * values must come back intact.
     */
    private static StickerInfo sticker(int draftId) {
        StickerInfo s = new StickerInfo();
        s.setTemplateId(draftId);
        s.setPosX(100.75f);
        s.setPosY(20.5f);
        s.setWidth(140);
        s.setHeight(160);
        s.setRotation(30.5f);
        s.setRotationY(-180f);
        s.setResId("st_badge");
        s.setType("STICKER");
        s.setLayerOrder(0);
        s.setStcColor(0xFFFF0033);
        s.setStcOpacity(90);
        s.setRotateProgX(1);
        s.setRotateProgY(2);
        s.setRotateProgZ(3);
        s.setStcScale(4);
        s.setStcPath("/files/temp/IMG_1.png");
        s.setColorType("colored");
        s.setStcHue(25);
        s.setFieldOne(5);
        s.setFieldTwo("2");
        s.setFieldThree("3");
        s.setFieldFour("4");
        s.setOverlayResId(6);
        s.setPremium(true);
        return s;
    }

    @Test
    public void draftWithTextAndStickerLayersReadsBackWithEveryField() {
        DraftInfo draft = draft();
        // insertTemplate returns the new row id as a long; the layer rows take an int id.
        int id = (int) db.insertTemplate(draft);
        TextInfo text = text(id);
        StickerInfo sticker = sticker(id);
        db.insertText(text);
        db.insertComponent(sticker);
        // From here on, what is opened (database, cursor window) and not closed is counted.
        ShadowCloseGuard.reset();

        List<DraftInfo> drafts = db.queryTemplates("USER");
        assertEquals(1, drafts.size());
        // fields() leaves the id out, so it is compared on its own here.
        assertEquals(id, drafts.get(0).getTemplateId());
        assertEquals(fields(draft), fields(drafts.get(0)));
        List<TextInfo> texts = db.queryTexts(id);
        assertEquals(1, texts.size());
        assertEquals(fields(text), fields(texts.get(0)));
        List<StickerInfo> stickers = db.queryComponents(id, "STICKER");
        assertEquals(1, stickers.size());
        assertEquals(fields(sticker), fields(stickers.get(0)));
        // No CloseGuard errors means every handle opened since the reset, such as the database and
        // its cursor windows, was closed.
        assertEquals(0, ShadowCloseGuard.getErrors().size());
    }

    @Test
    public void missingDraftIdReadsNoLayersAndDeletingItLeavesOtherDrafts() {
        int id = (int) db.insertTemplate(draft());
        db.insertText(text(id));
        db.insertComponent(sticker(id));
        // Only one draft was inserted, so the next id has no rows.
        int missing = id + 1;

        assertTrue(db.queryTexts(missing).isEmpty());
        assertTrue(db.queryComponents(missing, "STICKER").isEmpty());
        // Layers are filtered by type as well as by draft, so the sticker is not returned for
        // SHAPE.
        assertTrue(db.queryComponents(id, "SHAPE").isEmpty());
        assertTrue(db.queryTemplates("MY_TEMP").isEmpty());
        // Deleting an id with no row still returns true and leaves the real draft in place.
        assertTrue(db.deleteTemplate(missing));
        assertEquals(1, db.queryTemplates("USER").size());

        // Deleting the real draft also removes its text and sticker rows.
        assertTrue(db.deleteTemplate(id));
        assertTrue(db.queryTemplates("USER").isEmpty());
        assertTrue(db.queryTexts(id).isEmpty());
        assertTrue(db.queryComponents(id, "STICKER").isEmpty());
    }
}
