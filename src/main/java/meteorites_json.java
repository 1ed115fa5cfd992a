/*
 * Shows a textured Earth, Moon and star sphere in 3D and replays meteorite landings from a JSON
 * file, one new strike every few frames. setup builds the shapes and calls GetMeteorRecordsJSON,
 * which turns each geolocated record into a meteorRecord placed on the Earth's surface and sorts
 * the list by year. draw then uses frameCount to pick the recent records, shrinking each toward
 * the surface before it grows into a fading explosion. PeasyCam orbits the scene, and its HUD
 * holds the fixed title and captions.
 */
import java.util.ArrayList;
import java.util.Comparator;

import peasy.PeasyCam;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PImage;
import processing.core.PShape;
import processing.core.PVector;
import processing.data.JSONArray;
import processing.data.JSONObject;

public class meteorites_json extends PApplet {

    float skyRadius = 3000;
    PShape sky;
    PImage skyTexture;

    float earthRadius = 30;
    PShape earth;
    PImage earthTexture;

    float moonRadius = earthRadius/2;
    PShape moon;
    PImage moonTexture;

    ArrayList<meteorRecord> meteorRecords;
    int numMeteors;

    PeasyCam camera;

    PFont titleFont;
    PFont captionFont;

    public void setup() {
        camera = new PeasyCam(this, 100);
        camera.setMinimumDistance(30);
        camera.setMaximumDistance(300);

        //Default perspective with a closer near clipping plane
        float fov = PI/3.0f; 
        // For the 900 by 900 window set in settings, cameraZ is about 450 / tan(30°) ≈ 779, so the
        // near plane is about 0.26 and the far plane about 7794, which lies beyond the 3000-unit
        // sky.
        float cameraZ = (height / 2.0f) / tan(fov / 2.0f);
        perspective(fov, width / height, cameraZ / 3000.0f, cameraZ * 10.0f);

        stroke(0);
        strokeWeight(0);

        titleFont = loadFont("NotoSans-Bold-30.vlw");
        captionFont = loadFont("NotoSans-20.vlw");

        sky = createShape(SPHERE, skyRadius);
        skyTexture = loadImage("starmap_8k.jpg");
        sky.setTexture(skyTexture);

        earth = createShape(SPHERE, earthRadius);
        earthTexture = loadImage("albedo.jpg");
        earth.setTexture(earthTexture);

        moon = createShape(SPHERE, moonRadius);
        moonTexture = loadImage("8k_moon.jpg");
        moon.setTexture(moonTexture);

        meteorRecords = GetMeteorRecordsJSON();
        numMeteors = meteorRecords.size();
        println("numMeteors ", numMeteors);


    }

    public void draw() {
        background(0);

        fill(255,0,0);
        // A thin red bar along the screen y axis, 70 units long, pokes 5 units out past each pole,
        // since the later translate maps geographic z onto screen y.
        box(0.2f,(earthRadius+5)*2,0.2f);

        shape(earth);
        // The camera never goes beyond 300 units, so it stays inside this 3000-radius sphere and
        // sees the star texture from within.
        shape(sky);

        pushMatrix();
      
        translate(200, 200);        
        shape(moon);
        popMatrix(); 

        camera.beginHUD();
        fill(255);
        textFont(titleFont,30);
        text("Meteorite Landings", 40, 60);
        textFont(captionFont,20);
        text("Source: https://data.nasa.gov/Space-Science/Meteorite-Landings/gh4g-9sfh", 40, height -40);
        camera.endHUD();

        //Draw meteorites
        
        //speed up animation
        int interval = 6; //DRAW_PERIOD_IN_FRAMES
        int incomingFrames = 30; //INCOMING_ANIM_LENGTH_IN_FRAMES
        int boomFrames = 60; //BOOM_ANIM_LENGTH_IN_FRAMES

        //A new meteor starts every interval frames; show those still animating
        int numShown = (incomingFrames + boomFrames)/interval;
        // Index of the newest meteor, wrapping after the last record; at frameCount 61 it is 60/6
        // = 10.
        int lastShown = (frameCount-1)/interval % numMeteors;
        
        // Early on fewer than 15 have started, and after a wrap the older tail is dropped, so the
        // count is capped at lastShown+1.
        numShown = min(lastShown+1,numShown);
        
        for (int i=0; i < numShown; i++){
            // Runs from the oldest still-animating meteor up to lastShown, so indices never go
            // below 0.
            int meteorNum = i + (lastShown - numShown +1);
            meteorRecord meteor = meteorRecords.get(meteorNum);
            // Frames since this meteor started, counted from 1; the newest shown is at 1 and the
            // oldest at most 90, where its animation ends.
            int meteorFrame = (frameCount - meteorNum * interval) % (numMeteors * interval);

            float meteorRadius = 0.3f;
            int red, green, blue, opacity;
            red = 255;
            green = 255;
            blue = 255;
            opacity = 255;

            //Size incoming meteor
            float scaling = 1;
            if (meteorFrame < incomingFrames) {
            // Pushes the meteor outward along its surface direction; at meteorFrame 1 the factor
            // is 59/30 ≈ 1.97, and it reaches 1 at frame 30.
            scaling *= (earthRadius +(incomingFrames - meteorFrame))/earthRadius;
            }
            //Show explosion of outgoing meteor
            else {

            // Radius grows from 0 to the record's impact size while green and opacity fall; at
            // frame 60 green is 255 - 127 = 128, giving orange.
            meteorRadius = meteor.mass*(meteorFrame - incomingFrames)/(boomFrames);
            green -= 255 * (meteorFrame - incomingFrames) / boomFrames;
            blue = 0;
            opacity -= 255 * (meteorFrame - incomingFrames) / boomFrames;
            }

            pushMatrix();
            // Maps geographic axes to Processing's y-down screen space: north (z) becomes up (-y),
            // and x is mirrored.
            translate(-meteor.xyz.x * scaling, -meteor.xyz.z * scaling, meteor.xyz.y * scaling);
            fill(red, green, blue, opacity);
            sphere(meteorRadius);
            popMatrix();
        
            // The caption is shown only during the first 6 explosion frames, which are frames 30
            // to 35. It uses the caption font still set from the HUD text above.
            if ((meteorFrame >= incomingFrames && meteorFrame < incomingFrames + interval)){
                camera.beginHUD();
                fill(255,opacity);
                text(meteor.name, 40, 90);
                text(meteor.year, 40, 120);
                camera.endHUD();
                
                }
            } 

    }

    public PVector convertLatLongToXYZ(float latitude, float longitude) {
        latitude = radians(latitude);
        longitude = radians(longitude);

        PVector coords = new PVector(0, 0, 0);

        // Gives a point on the Earth sphere of radius 30; latitude 0 and longitude 0 map to (30,
        // 0, 0), and latitude 90 maps to (0, 0, 30).
        coords.x = earthRadius * cos(latitude) * cos(longitude);
        coords.y = earthRadius * cos(latitude) * sin(longitude);
        coords.z = earthRadius * sin(latitude);

        return coords;
    }

    public class MassComparatorAsc implements Comparator<meteorRecord>{
        public int compare(meteorRecord m1 , meteorRecord m2){
            // Orders by impact size, smallest first, and returns 0 for equal sizes.
            return (m1.mass <m2.mass  ? -1 : 
                     (m1.mass ==m2.mass  ? 0 : 1));
        } 
    } 

    public class MassComparatorDesc implements Comparator<meteorRecord> {
        public int compare(meteorRecord m1 , meteorRecord m2) {

            return (m1.mass > m2.mass  ? -1 : 
                     (m1.mass ==m2.mass  ? 0 : 1));

        } 
    } 

    public class YearComparatorAsc implements Comparator<meteorRecord> {
        public int compare(meteorRecord m1 , meteorRecord m2) {
            return (m1.year < m2.year  ? -1 : 
                     (m1.year ==m2.year  ? 0 : 1));
        } 
    } 

    public class YearComparatorDesc implements Comparator<meteorRecord> {
        public int compare(meteorRecord m1 , meteorRecord m2) {
            return (m1.year > m2.year  ? -1 : 
                     (m1.year ==m2.year  ? 0 : 1));
        } 
    } 

    class meteorRecord {
        public int year;
        public String name;
        public float latitude;
        public float longitude;
        /**
         * Surface position from convertLatLongToXYZ, already scaled to earthRadius.
         */
        public PVector xyz;
        /**
         * Holds the log-scaled impact size from 0.5 to 10, not the raw mass; draw uses it as the
         * final explosion radius.
         */
        public float mass;

        public meteorRecord(int _year, 
                            String _name, 
                            float _latitude,
                            float _longitude,
                            PVector _xyz,
                            float _mass) {
            
            year = _year;
            name = _name;
            latitude = _latitude;
            longitude = _longitude;
            xyz = _xyz;
            mass = _mass;
        }
    }

    /**
     * Loads the meteorite landings from the JSON file and returns them sorted by year.
     */
    public ArrayList<meteorRecord> GetMeteorRecordsJSON() {
        ArrayList < meteorRecord > strikeArrayList = new ArrayList< meteorRecord> ();
        JSONArray jsonRecords = loadJSONArray("gh4g-9sfh.json");

        int numRecords = jsonRecords.size();
        // These persist across iterations. A record with no mass or an empty or missing year
        // takes the previous record's value, and the first such record takes 0.5 or -9999.
        float strikeImpact = 0.5f;
        int strikeYear = -9999;

        for (int i = 0; i < numRecords; i++) {

            JSONObject record = jsonRecords.getJSONObject(i);

            String strikeName = record.getString("name");
            String strikeId = record.getString("id");        
            String strikeMass = record.getString("mass");
            String strikeDate = record.getString("year", "");
            JSONObject strikeGeoLoc = record.getJSONObject("geolocation");          
            
            /**
            * Some records can't be used since they don't have a geolocation.
            */


            if (strikeGeoLoc != null) {
                //mass - typically shown in grams
                if (strikeMass != null) {
                    // Logs each record that has a mass; the id is used only in these log lines.
                    println(strikeId, "     ", strikeMass);

                    //Map mass logarithmically to an impact size between 0.5 and 10
                    strikeImpact = constrain(log(PApplet.parseFloat(strikeMass))/2, 0.5f, 10.0f);
                }

                //Convert to YYYY
                if (strikeDate.length() != 0) {
                    // Keeps only the text before the first hyphen, so a value in the form YYYY-...
                    // gives YYYY.
                    strikeYear = Integer.parseInt(split(strikeDate, "-")[0]);
                }

                float strikeLat = record.getFloat("reclat");
                float strikeLong = record.getFloat("reclong");

                strikeArrayList.add(new meteorRecord(strikeYear, strikeName,strikeLat, strikeLong,convertLatLongToXYZ(strikeLat, strikeLong),strikeImpact));
            } else //strikeGeoLoc == null
            {
                // Skipped records are only logged, and the year printed is the value carried over
                // from earlier records, because this record's year is never parsed.
                println(strikeId, "     ", strikeYear, "     ", strikeName);
            }
        }
        println("numRecords ", numRecords);

        // List.sort is stable, so records from the same year keep their order from the file.
        strikeArrayList.sort(new YearComparatorAsc());

        return strikeArrayList;
    }

    public void settings() {
        // P3D is needed for the sphere shapes, the textures and PeasyCam.
        size(900, 900, P3D);
    }

    public static void main(String[] passedArgs) {
        // PApplet.main finds the sketch class by this name, and any command-line arguments are
        // added after it.
        String[] appletArgs = {"meteorites_json"};
        if (passedArgs != null) {
            PApplet.main(concat(appletArgs, passedArgs));
        } else {
            PApplet.main(appletArgs);
        }
    }

}
