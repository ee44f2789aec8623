/*
 * A Processing sketch of 200 circles that pull on and push against each other. Each frame, draw
 * first adds pairwise velocity changes for every pair, then lets each Node move, bounce off edges
 * and corners, and paint itself. Because display runs only after the pair loop, all forces in a
 * frame are based on the same positions. The mouse handlers set mouseDown, which Node.display
 * reads to pull circles toward the cursor.
 */
import processing.core.PApplet;

public class squirmyFleshies extends PApplet {



int numberOfNodes = 200;

boolean  mouseDown;
Node[] nodes = new Node[numberOfNodes];
public void setup() {

    for (int i = 0; i < numberOfNodes; i++) {
        nodes[i] = new Node(random(width), random(height));

    }
}

float attractMultiplier = 0.0003f;
float repelMultiplier = 0.0002f;
float overlapMultiplier = 5f;


public void draw() {
    background(150, 150, 255);
    stroke(0, 64);

    for (int i = 0; i < numberOfNodes - 1; i++) {

        for (int j = i + 1; j < numberOfNodes; j++) {
            float d = dist(nodes[j].x, nodes[j].y, nodes[i].x, nodes[i].y);

            // Distance bands decide the effect: 50 to 70 attracts, between the summed radii and 50
            // repels, and below the summed radii counts as overlap. pow(r, 1) is just r, so radii
            // of 6 and 8 give 14, and d = 30 repels. A d of exactly 50 or 70 matches no band and
            // does nothing.
            if (50 < d && d < 70) {
                line(nodes[j].x, nodes[j].y, nodes[i].x, nodes[i].y);
                // pull the pair together, weighted by the other node's radius
                nodes[i].xv += attractMultiplier * (nodes[j].x - nodes[i].x) * nodes[j].radius;
                nodes[i].yv += attractMultiplier * (nodes[j].y - nodes[i].y) * nodes[j].radius;
                nodes[j].xv += attractMultiplier * (nodes[i].x - nodes[j].x) * nodes[i].radius;
                nodes[j].yv += attractMultiplier * (nodes[i].y - nodes[j].y) * nodes[i].radius;
            } else if (50 > d && d > pow(nodes[j].radius, 1) + pow(nodes[i].radius, 1)) {
                line(nodes[j].x, nodes[j].y, nodes[i].x, nodes[i].y);

                // push the pair apart, weighted by the other node's radius
                nodes[i].xv -= repelMultiplier * (nodes[j].x - nodes[i].x) * nodes[j].radius;
                nodes[i].yv -= repelMultiplier * (nodes[j].y - nodes[i].y) * nodes[j].radius;


                nodes[j].xv -= repelMultiplier * (nodes[i].x - nodes[j].x) * nodes[i].radius;
                nodes[j].yv -= repelMultiplier * (nodes[i].y - nodes[j].y) * nodes[i].radius;
            }

            // overlapping nodes repel along the line between them
            else if (d < pow ( nodes[j].radius, 1) +  pow(nodes[i].radius,1)){
                // Dividing the offset by d makes it a unit vector, so each overlapping node gains
                // a speed change of 5 at any depth of overlap.
                nodes[i].xv -= overlapMultiplier * (nodes[j].x - nodes[i].x)  / d;
                nodes[i].yv -= overlapMultiplier * (nodes[j].y - nodes[i].y)  / d;

                nodes[j].xv -= overlapMultiplier * (nodes[i].x - nodes[j].x)  / d;
                nodes[j].yv -= overlapMultiplier * (nodes[i].y - nodes[j].y)  / d;
            }

        }

    }
    for (int t = 0; t < numberOfNodes; t++) {

        nodes[t].display();
    }


}


public void mousePressed() {
    mouseDown = true;
}

public void mouseReleased() {
    mouseDown = false;
}

/**
 * Velocity is divided by radius when a node moves, so larger nodes drift more slowly under the
 * same force.
 */
class Node {
    float x, y, xv, yv, radius;
    int col;

    Node(float  xStart, float yStart) {

        radius = random(5, 10);
        x = xStart;
        y = yStart;
        xv = random(-1, 1);
        yv = random(-1, 1);
        // Radius 5 to 10 maps to red 127.5 to 255 and green and blue 75 to 150, with alpha 200.
        // Bigger nodes look redder and brighter.
        col = color((radius) * 25.5f, (radius) * 15f , (radius) * 15f, 200);
    }


    public void display() {
        // while the mouse is held, nodes are drawn towards the cursor
        if (mouseDown) {

            // This works out to 60·dx/d², a pull of about 60/d. At 100 px away it adds 0.6.
            xv += 600 * (mouseX - x) / ((pow(mouseX - x, 2) + pow(mouseY - y, 2)) * 10);
            yv += 600 * (mouseY - y) / ((pow(mouseX - x, 2) + pow(mouseY - y, 2)) * 10);

        }
        // With xv clamped to ±5, a step is at most 2 px for radius 5 and 1 px for radius 10.
        x += 2 * xv / radius;
        y += 2 * yv / radius;

        if (x <= 0) {
            xv += 1;
        }
        // push nodes in the corner regions back towards the centre
        if      (x <= width/2 - 150 &&  y <= height/2 - 200)  {
            xv += 2;
            yv += 2;
        }

        if (x >= width/2 + 150 && y >= height/2 + 200 ) {
            xv += -2;
            yv += -2;
        }

        if (x <= width/2 - 150 && y >= height/2 + 200) {
            xv += 2;
            yv += -2;
        }

        if (x >= width/2 + 150 && y <= height/2 - 200 ) {
            xv += -2;
            yv += 2;
        }


        if (x >= width) {
            xv += -1;
        }
        if (y <= 0) {
            yv += 1;
        }
        if (y >= height) {
            yv += -1;
        }

        // The clamp runs after every push, so the next move stays within the bounds noted above.
        if (xv < -5) {
            xv = -5;
        }
        if (xv > 5) {
            xv = 5;
        }
        if (yv < -5) {
            yv = -5;
        }
        if (yv > 5) {
            yv = 5;

        }
        // Inside the 20 px margin, position shifts by 1 px diagonally away from the centre each
        // frame. A node lying exactly on a centre line gets no shift.
        if (x > 20 && y > 20) {

            if (x < width - 20 && y < height - 20){

                if (x < width/2 && y < height/2){
                    x -= 1;
                    y -= 1;
                }

                if (x < width/2 && y > height/2){
                    x -= 1;
                    y += 1;
                }

                if (x > width/2 && y < height/2){
                    x += 1;
                    y -= 1;
                }

                if (x > width/2 && y > height/2){
                    x += 1;
                    y += 1;
                }

            }

            else if (y < 20){
                y += 1;
            }else if (y > height - 20){
                // Reached when a node is in the right or bottom margin. Only the bottom margin
                // moves it back, by 1 px upward.
                y -= 1;
            }
        }

        fill(col);
        noStroke();


        ellipse(x, y, radius * 2, radius * 2);

    }

}


@Override
public void settings() {
    // The window size set here fixes width and height before setup places the nodes at random.
    size(1000, 800, P2D);
    smooth();
}



    /**
     * Starts the sketch by its class name, adding any command-line arguments.
     */
    public static void main(String[] passedArgs) {
        String[] appletArgs = new String[] { "squirmyFleshies" };
        if (passedArgs != null) {
            PApplet.main(concat(appletArgs, passedArgs));
        } else {
            PApplet.main(appletArgs);
        }
    }
}
