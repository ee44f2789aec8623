/*
 * Launches the sketch once for every test, stops its draw loop and then advances it one frame at a
 * time through redraw. Each test writes node positions and velocities straight into the shared
 * sketch, steps a single frame and checks what that frame did to them. Because placements carry
 * over between tests, each movement test first sends all nodes far away, and the window check runs
 * first so it still sees the starting layout.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import processing.core.PApplet;
import processing.event.MouseEvent;

// Runs the sketch in a real P2D window (under Xvfb where there is no screen) and steps it a frame at a time.
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class squirmyFleshiesTest {

    /**
     * Shared by all tests, so a test's node placements are still there when the next test starts.
     */
    static squirmyFleshies sketch;

    @BeforeAll
    static void start() throws InterruptedException {
        sketch = new squirmyFleshies();
        PApplet.runSketch(new String[] {"squirmyFleshies"}, sketch);
        // Waiting for the first frame means setup has run and the nodes exist before the loop is
        // stopped.
        waitFor(1);
        sketch.noLoop();
        Thread.sleep(500); // let a frame already under way finish
    }

    static void waitFor(int frame) throws InterruptedException {
        long end = System.currentTimeMillis() + 60_000;
        // Returns once frameCount passes the given frame: waitFor(5) returns at frame 6 or later,
        // and the test fails after 60 seconds.
        while (sketch.frameCount <= frame) {
            assertTrue(System.currentTimeMillis() < end, "no frame drawn");
            Thread.sleep(5);
        }
    }

    static void step() throws InterruptedException {
        // Reading the count before redraw makes waitFor return only after at least one new frame
        // has been drawn.
        int frame = sketch.frameCount;
        sketch.redraw();
        waitFor(frame);
    }

    // Moves every node far out of reach of the others, standing still.
    static void isolate() {
        for (int i = 0; i < sketch.numberOfNodes; i++) {
            // Spacing them 1000 apart by index keeps the moved nodes away from each other as well
            // as from the nodes a test places.
            place(i, -100_000 - 1000 * i, -100_000, 0, 0);
        }
    }

    static squirmyFleshies.Node place(int i, float x, float y, float xv, float yv) {
        squirmyFleshies.Node n = sketch.nodes[i];
        n.x = x;
        n.y = y;
        n.xv = xv;
        n.yv = yv;
        // A fixed radius keeps the expected numbers independent of whatever size the node had
        // before.
        n.radius = 8;
        return n;
    }

    static void mouse(int action) {
        // The press lands at (500, 400), the centre of the 1000 by 800 window.
        sketch.postEvent(new MouseEvent(null, sketch.millis(), action, 0, 500, 400, PApplet.LEFT, 1));
    }

    @Test
    @Order(1) // before the other tests move the nodes
    void startOpensTheWindowWithNodesOverIt() {
        assertEquals(1000, sketch.width);
        assertEquals(800, sketch.height);
        assertEquals(PApplet.P2D, sketch.sketchRenderer());
        assertEquals(200, sketch.nodes.length);
        float maxX = 0, maxY = 0;
        for (squirmyFleshies.Node n : sketch.nodes) {
            assertTrue(n.x > -20 && n.x < 1020 && n.y > -20 && n.y < 820, "node outside the window");
            maxX = Math.max(maxX, n.x);
            maxY = Math.max(maxY, n.y);
        }
        assertTrue(maxX > 500 && maxY > 400, "nodes do not cover the window");
    }

    @Test
    void pairsAttractOrRepelByDistance() throws InterruptedException {
        isolate();
        // The pairs are 60, 30 and 10 apart, in rows 100 apart.
        squirmyFleshies.Node a60 = place(0, 470, 300, 0, 0), b60 = place(1, 530, 300, 0, 0);
        squirmyFleshies.Node a30 = place(2, 485, 400, 0, 0), b30 = place(3, 515, 400, 0, 0);
        squirmyFleshies.Node a10 = place(4, 495, 500, 0, 0), b10 = place(5, 505, 500, 0, 0);
        step();
        // At 60 apart the pair pulls together, and at 30 and 10 it pushes apart, with equal and
        // opposite speeds.
        assertEquals(0.144f, a60.xv, 1e-4);
        assertEquals(-a60.xv, b60.xv, 1e-6);
        assertEquals(-0.048f, a30.xv, 1e-4);
        assertEquals(-a30.xv, b30.xv, 1e-6);
        assertEquals(-5f, a10.xv, 1e-4);
        assertEquals(-a10.xv, b10.xv, 1e-6);
        assertEquals(0, a60.yv + a30.yv + a10.yv, 1e-6);
    }

    @Test
    void nodesAreCappedPushedBackAndDrift() throws InterruptedException {
        isolate();
        squirmyFleshies.Node pastEdge = place(0, 1010, 400, 0, 0);
        squirmyFleshies.Node fast = place(1, 500, 150, 50, -50);
        squirmyFleshies.Node corner = place(2, 100, 100, 0, 0);
        squirmyFleshies.Node drifting = place(3, 600, 500, 0, 0);
        step();
        assertEquals(-1, pastEdge.xv);
        // A velocity of 50 comes out as 5, so speed is capped on each axis.
        assertEquals(5, fast.xv);
        assertEquals(-5, fast.yv);
        assertEquals(2, corner.xv);
        assertEquals(2, corner.yv);
        assertEquals(99, corner.x);
        assertEquals(601, drifting.x);
        assertEquals(501, drifting.y);
    }

    @Test
    void holdingTheMousePullsNodesToTheCursor() throws InterruptedException {
        isolate();
        squirmyFleshies.Node n = place(0, 400, 400, 0, 0);
        mouse(MouseEvent.PRESS);
        try {
            step();
        } finally {
            mouse(MouseEvent.RELEASE);
        }
        // A node 100 left of the cursor gains 0.6 toward it and nothing vertically.
        assertEquals(0.6f, n.xv, 1e-4);
        assertEquals(0, n.yv, 1e-6);
        // After release the same placement gets no pull.
        place(0, 400, 400, 0, 0);
        step();
        assertEquals(0, n.xv);
    }
}
