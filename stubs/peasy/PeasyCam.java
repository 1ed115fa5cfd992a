// Stand-in for the PeasyCam library, which no registry reachable here serves: a small orbit
// camera written from the sketch's calls. It looks at the origin from `distance` away; dragging
// the mouse turns the view around the origin, the mouse wheel zooms, and beginHUD()/endHUD()
// bracket drawing in window coordinates over the 3D scene.
package peasy;

import processing.core.PApplet;
import processing.core.PMatrix3D;
import processing.core.PVector;
import processing.event.MouseEvent;
import processing.opengl.PGraphicsOpenGL;

public class PeasyCam {

    private final PApplet parent;
    private final PMatrix3D rotation = new PMatrix3D();
    private double distance;
    private double minDistance = Double.MIN_VALUE;
    private double maxDistance = Double.MAX_VALUE;
    private int lastX, lastY;

    public PeasyCam(PApplet parent, double distance) {
        this.parent = parent;
        this.distance = distance;
        parent.registerMethod("pre", this);
        parent.registerMethod("mouseEvent", this);
    }

    public void setMinimumDistance(double minDistance) {
        this.minDistance = minDistance;
    }

    public void setMaximumDistance(double maxDistance) {
        this.maxDistance = maxDistance;
    }

    /** Called by Processing before each draw(): places the camera. */
    public void pre() {
        PVector eye = rotation.mult(new PVector(0, 0, (float) distance), null);
        PVector up = rotation.mult(new PVector(0, 1, 0), null);
        parent.camera(eye.x, eye.y, eye.z, 0, 0, 0, up.x, up.y, up.z);
    }

    /** Called by Processing for each mouse event: a drag turns the view, the wheel zooms. */
    public void mouseEvent(MouseEvent event) {
        switch (event.getAction()) {
            case MouseEvent.PRESS:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MouseEvent.DRAG:
                rotation.rotateY(-(event.getX() - lastX) * 0.01f);
                rotation.rotateX((event.getY() - lastY) * 0.01f);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MouseEvent.WHEEL:
                distance = Math.min(maxDistance, Math.max(minDistance, distance * (1 + 0.1 * event.getCount())));
                break;
        }
    }

    public void beginHUD() {
        parent.g.hint(PApplet.DISABLE_DEPTH_TEST);
        parent.g.pushMatrix();
        parent.g.resetMatrix();
        ((PGraphicsOpenGL) parent.g).pushProjection();
        parent.g.ortho(0, parent.width, -parent.height, 0, -1, 1);
    }

    public void endHUD() {
        ((PGraphicsOpenGL) parent.g).popProjection();
        parent.g.popMatrix();
        parent.g.hint(PApplet.ENABLE_DEPTH_TEST);
    }
}
