/*
 * Exercises DBHelper's gallery storage under Robolectric with the application context. One test
 * expects a file name to hold at most one row, with lookup by file name and deletion removing that
 * row and its password. The other expects a password check to pass for any guess until
 * updateGallery stores a password.
 */
package com.brivanix.photo.vault.photovault.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.gallery.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {
    private DBHelper db;

    @Before
    public void setUp() throws Exception {
        // The size and first-row assertions below rely on each test starting with no stored
        // galleries.
        TestEnv.reset();
        db = DBHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    private Gallery insert(String fileName, String name) {
        Gallery g = new Gallery();
        g.setFileName(fileName);
        g.setGalleryName(name);
        db.insertGallery(g);
        return g;
    }

    @Test
    public void oneRowPerDirectory() {
        insert("gallery_1", "Mine");
        Gallery again = insert("gallery_1", "Other");
        insert("gallery_2", "Second");
        List<Gallery> all = db.findAllGallery();
        assertEquals(2, all.size());
        // The test expects the second insert of gallery_1 to replace the first: the kept row
        // carries that insert's id and name "Other", and it still comes ahead of gallery_2.
        assertEquals(again.getId(), all.get(0).getId());
        assertEquals("Other", all.get(0).getGalleryName());
        assertTrue(db.findGalleryByFileName("gallery_2"));
        assertFalse(db.findGalleryByFileName("gallery_3"));
        db.deleteByFileName("gallery_1");
        assertFalse(db.findGalleryByFileName("gallery_1"));
        assertNull(db.getPassword(again.getId()));
    }

    @Test
    public void passwordCheckWithAndWithoutPassword() {
        Gallery g = insert("gallery_1", "Mine");
        // With no password stored yet, any guess is accepted.
        assertTrue(db.checkPassWord(g, "anything"));
        g.setGalleryName("Secret");
        g.setPassword("1234");
        db.updateGallery(g);
        assertEquals("1234", db.getPassword(g.getId()));
        assertEquals("Secret", db.findAllGallery().get(0).getGalleryName());
        assertTrue(db.checkPassWord(g, "1234"));
        assertFalse(db.checkPassWord(g, "4321"));
    }
}
