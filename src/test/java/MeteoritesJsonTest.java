import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Comparator;

import org.junit.Test;

import processing.core.PVector;

public class MeteoritesJsonTest {

    @Test
    public void convertsLatitudeAndLongitudeToThePointOnTheEarth() {
        meteorites_json sketch = new meteorites_json();
        PVector origin = sketch.convertLatLongToXYZ(0, 0);
        assertEquals(30, origin.x, 1e-4);
        assertEquals(0, origin.y, 1e-4);
        assertEquals(0, origin.z, 1e-4);

        PVector pole = sketch.convertLatLongToXYZ(90, 0);
        assertEquals(0, pole.x, 1e-4);
        assertEquals(0, pole.y, 1e-4);
        assertEquals(30, pole.z, 1e-4);

        PVector southWest = sketch.convertLatLongToXYZ(-30, -60);
        assertTrue(southWest.x > 0 && southWest.y < 0 && southWest.z < 0);
        assertEquals(30, southWest.mag(), 1e-3);
    }

    @Test
    public void comparatorsOrderByMassAndYear() {
        meteorites_json sketch = new meteorites_json();
        meteorites_json.meteorRecord light = sketch.new meteorRecord(1900, "a", 0, 0, null, 1.5f);
        meteorites_json.meteorRecord heavy = sketch.new meteorRecord(2000, "b", 0, 0, null, 2.5f);
        meteorites_json.meteorRecord same = sketch.new meteorRecord(1900, "c", 0, 0, null, 1.5f);

        Comparator<meteorites_json.meteorRecord> massAsc = sketch.new MassComparatorAsc();
        Comparator<meteorites_json.meteorRecord> massDesc = sketch.new MassComparatorDesc();
        Comparator<meteorites_json.meteorRecord> yearAsc = sketch.new YearComparatorAsc();
        Comparator<meteorites_json.meteorRecord> yearDesc = sketch.new YearComparatorDesc();
        for (Comparator<meteorites_json.meteorRecord> asc : java.util.List.of(massAsc, yearAsc)) {
            assertEquals(-1, asc.compare(light, heavy));
            assertEquals(0, asc.compare(light, same));
            assertEquals(1, asc.compare(heavy, light));
        }
        for (Comparator<meteorites_json.meteorRecord> desc : java.util.List.of(massDesc, yearDesc)) {
            assertEquals(1, desc.compare(light, heavy));
            assertEquals(0, desc.compare(light, same));
            assertEquals(-1, desc.compare(heavy, light));
        }
    }
}
