/*
 * Draws one chopper strike per call to draw: the chopper flies right, and if a press was
 * registered as it nears targetX, a missile drops, blasts play out and a message box slides in.
 * The owner supplies every image and the frameCounter that picks between the two chopper images
 * and paces the missile. stage, frameIndex and messageTimer only ever grow, so the whole sequence
 * is driven by repeated draw calls with no reset.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ChopperStrike {
public int posX, posY;
    public int pressed;
    public int targetX;
    public boolean triggered;
    public boolean wreckBurning;
    public int stage;  // Animation stage
    public int frameIndex;  // Animation frame index
    public int messageOffset;
    public int messageTimer;
    private final BattleApple owner;
    /**
     * Each pair is an x offset from targetX and a y offset from posY for one missile position,
     * dropping 11 px per step.
     */
    public int[][] frameOffsets = {{0, 28}, {3, 39}, {7, 50}, {11, 61}};

    public ChopperStrike(BattleApple owner, int posX, int posY, int pressed, int targetX) {
        this.owner = owner;
        this.stage = 0;
        this.posX = posX;
        this.posY = posY;
        this.pressed = pressed;
        this.targetX = targetX;
        this.triggered = false;
        this.wreckBurning = false;
        this.stage = 0;
        this.frameIndex = 0;
        this.messageOffset = 0;
        this.messageTimer = 0;
    }

    public final void draw(Graphics graphics) {
        // Moves 6 px per draw and stops once posX is at least 200; starting from 0 it passes 198
        // and stops at 204.
        if(posX<200) posX+=6;
        // Draw Chopper
        if (owner.frameCounter % 2 == 0) {
            graphics.drawImage(owner.chopperImage1, posX, posY, Graphics.TOP| Graphics.LEFT);
        } else {
            graphics.drawImage(owner.chopperImage2, posX, posY, Graphics.TOP| Graphics.LEFT);
        }
        graphics.drawImage(owner.chopperShadow, posX - 3, posY + 40, Graphics.TOP| Graphics.LEFT);

        // Check if Chopper is near the target and press is triggered
        if (posX >= (targetX - 40) && posX < (targetX - 35) && pressed == 1) {
            // The window is 5 px wide, for example targetX 100 accepts posX 60 to 64; pressed must
            // equal 1, and once set triggered stays true.
            triggered = true;
        }

        if (triggered) {
            // frameIndex advances only on even frameCounter, so each of the four missile positions
            // shows for about two draws.
            if (frameIndex < frameOffsets.length) {
                graphics.drawImage(owner.missileImage, targetX + frameOffsets[frameIndex][0], posY+ frameOffsets[frameIndex][1], Graphics.TOP| Graphics.LEFT);
            } else if (frameIndex >= frameOffsets.length) {
                // stage counts draws after the missile, so each pattern lasts two draws: 0-1 one
                // blast, 2-3 three, 4-5 four, 6-7 one, then the message from 8 on.
                if (stage < 2) {
                    graphics.drawImage(owner.chopperBlast, targetX, posY + 71, Graphics.TOP| Graphics.LEFT);
                } else if (stage < 4) {
                    graphics.drawImage(owner.chopperBlast, targetX, posY + 71, Graphics.TOP| Graphics.LEFT);
                    graphics.drawImage(owner.chopperBlast, targetX + 14, posY + 71 - 11, Graphics.TOP| Graphics.LEFT);
                    graphics.drawImage(owner.chopperBlast, targetX - 10, posY + 71 - 17, Graphics.TOP| Graphics.LEFT);
                    // Set while three blasts show and never cleared here.
                    wreckBurning = true;
                } else if (stage < 6) {
                    graphics.drawImage(owner.chopperBlast, targetX + 14, posY + 71 - 11, Graphics.TOP| Graphics.LEFT);
                    graphics.drawImage(owner.chopperBlast, targetX - 10, posY + 71 - 17, Graphics.TOP| Graphics.LEFT);
                    graphics.drawImage(owner.chopperBlast, targetX + 24, posY + 71 - 27, Graphics.TOP| Graphics.LEFT);
                    graphics.drawImage(owner.chopperBlast, targetX - 19, posY + 71 - 39, Graphics.TOP| Graphics.LEFT);
                } else if (stage < 8) {
                    graphics.drawImage(owner.chopperBlast, targetX + 21, posY + 71 - 35, Graphics.TOP| Graphics.LEFT);
                } else {

                // Message box slides up, holds, then slides back down
                if (messageTimer < 10) {
                    // Ten draws of -4 raise the box 40 px; it holds while the timer runs from 10
                    // to 29, then drops 4 px per draw with no limit.
                    messageOffset -= 4;
                } else if (messageTimer >= 30) {
                    messageOffset += 4;
                }
                messageTimer++;

               graphics.setColor(255,255,255);
               // The white rectangle shows as a 2 px border around the black one, inset 18 px from
               // each screen side.
               graphics.fillRect(18,208+messageOffset,BattleApple.screenWidth-36,40);
               graphics.setColor(0,0,0);
               graphics.fillRect(20,210+messageOffset,BattleApple.screenWidth-40,36);
               graphics.setColor(255,255,255);
                graphics.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_BOLD, Font.SIZE_SMALL));

               graphics.drawString("Oop's Cousin George", BattleApple.screenWidth/2, 214+messageOffset, Graphics.TOP| Graphics.HCENTER);
                graphics.drawString("nearly got me!",BattleApple.screenWidth/2,230+messageOffset,Graphics.TOP| Graphics.HCENTER);
                }

                stage++;
            }

            if (owner.frameCounter % 2 == 0) {
                // Keeps counting past the four missile positions; after that only the length
                // comparison reads it.
                frameIndex++;
            }
        }
    }
}
