/*
 * Runs the meteorites_json sketch once for the whole class, through a subclass that records every
 * string passed to text() and stops looping at frame 75. At that frame it releases a latch that
 * startSketch waits on, so every test reads one sketch state: its loaded records, the captured HUD
 * and label strings, its lat/long conversion and its comparators. stopSketch ends the sketch
 * thread after all tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import processing.core.PApplet;
import processing.core.PVector;

/** Starts the sketch once, as its main does, and lets it run past its first explosions. */
public class MeteoritesJsonTest {

    /**
     * Filled on the sketch's animation thread in drawing order; the tests read it only after the
     * latch opens.
     */
    static final List<String> texts = new ArrayList<>();
    static final CountDownLatch ran = new CountDownLatch(1);
    static final meteorites_json sketch = new meteorites_json() {
        public void text(String str, float x, float y) {
            texts.add(str);
            super.text(str, x, y);
        }

        public void draw() {
            super.draw();
            // noLoop stops further draw calls, so the records and the captured strings no longer
            // change once the tests start reading them.
            if (frameCount == 75) {
                noLoop();
                ran.countDown();
            }
        }
    };

    @BeforeClass
    public static void startSketch() throws InterruptedException {
        PApplet.runSketch(new String[] {"meteorites_json"}, sketch);
        // await returns false if frame 75 is not reached within 120 seconds, which fails the class
        // setup instead of hanging the build.
        assertTrue("sketch did not run 75 frames", ran.await(120, TimeUnit.SECONDS));
    }

    @AfterClass
    public static void stopSketch() {
        sketch.getSurface().stopThread();
    }

    @Test
    public void loadsLandingsWithGeolocationSortedByYear() {
        List<String> names = new ArrayList<>();
        for (meteorites_json.meteorRecord m : sketch.meteorRecords) {
            names.add(m.name);
        }
        // Bulls Run has no geolocation; equal years keep file order.
        assertEquals(List.of("Aire-sur-la-Lys", "Achiras", "Nullarbor 001", "Agen", "Aachen", "Aarhus", "Abee",
                "Murchison", "Allende", "Acapulco", "Yamato 8424"), names);
        assertEquals(11, sketch.numMeteors);

        meteorites_json.meteorRecord aire = sketch.meteorRecords.get(0);
        meteorites_json.meteorRecord achiras = sketch.meteorRecords.get(1);
        meteorites_json.meteorRecord agen = sketch.meteorRecords.get(3);
        // No mass: Agen's impact size, the record before it in the file.
        assertEquals(agen.mass, aire.mass, 0);
        // ln(30000) is about 10.309, so the stored impact size is about 5.154.
        assertEquals(PApplet.log(30000) / 2, agen.mass, 1e-4);
        // Empty year: Aire-sur-la-Lys's year, the record before it in the file; no year: the same.
        assertEquals(1769, achiras.year);
        assertEquals(1769, sketch.meteorRecords.get(2).year);
        // Two grams: log(2)/2 is below the smallest impact size.
        assertEquals(0.5f, sketch.meteorRecords.get(10).mass, 0);
        // A length of 30 puts the landing on the sphere of radius 30, whatever its latitude and
        // longitude.
        assertEquals(30, achiras.xyz.mag(), 1e-3);
    }

    @Test
    public void drawsTheHudAndLabelsExplodingMeteors() {
        assertTrue(texts.contains("Meteorite Landings"));
        assertTrue("earliest landing was never labelled", texts.contains("Aire-sur-la-Lys"));
    }

    @Test
    public void convertsLatitudeAndLongitudeToThePointOnTheEarth() {
        PVector origin = sketch.convertLatLongToXYZ(0, 0);
        assertEquals(30, origin.x, 1e-4);
        assertEquals(0, origin.y, 1e-4);
        assertEquals(0, origin.z, 1e-4);

        PVector pole = sketch.convertLatLongToXYZ(90, 0);
        assertEquals(0, pole.x, 1e-4);
        assertEquals(0, pole.y, 1e-4);
        assertEquals(30, pole.z, 1e-4);

        // At latitude -30 and longitude -60, x stays positive, y takes the sign of the longitude
        // and z takes the sign of the latitude.
        PVector southWest = sketch.convertLatLongToXYZ(-30, -60);
        assertTrue(southWest.x > 0 && southWest.y < 0 && southWest.z < 0);
    }

    @Test
    public void comparatorsOrderByMassAndYear() {
        // meteorRecord is an inner class, so it needs the running sketch as its enclosing
        // instance. light and same share year and mass, so both fields compare equal.
        meteorites_json.meteorRecord light = sketch.new meteorRecord(1900, "a", 0, 0, null, 1.5f);
        meteorites_json.meteorRecord heavy = sketch.new meteorRecord(2000, "b", 0, 0, null, 2.5f);
        meteorites_json.meteorRecord same = sketch.new meteorRecord(1900, "c", 0, 0, null, 1.5f);

        for (Comparator<meteorites_json.meteorRecord> asc
                : List.of(sketch.new MassComparatorAsc(), sketch.new YearComparatorAsc())) {
            // The test checks the exact values -1, 0 and 1, not just their signs.
            assertEquals(-1, asc.compare(light, heavy));
            assertEquals(0, asc.compare(light, same));
            assertEquals(1, asc.compare(heavy, light));
        }
        for (Comparator<meteorites_json.meteorRecord> desc
                : List.of(sketch.new MassComparatorDesc(), sketch.new YearComparatorDesc())) {
            assertEquals(1, desc.compare(light, heavy));
            assertEquals(0, desc.compare(light, same));
            assertEquals(-1, desc.compare(heavy, light));
        }
    }
}
