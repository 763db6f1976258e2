/*
 * Turns the phone screen into a game controller: touches on a movement pad, a look area, a sprint
 * image, the volume keys and several on-screen buttons become short text commands, passed to
 * network.client, network.server or MajorToolsActivity.send. onCreate binds the views and
 * registers the touch listeners, then a background thread waits two seconds and records each zone
 * image's layout rectangle. getDirection and getMouse hit-test touch points against those
 * rectangles. The w/a/s/d flags remember the direction held, so getDirection returns "." while the
 * finger stays in the same zone, and each release clears them and sends "gw". The look area turns
 * single-finger drags into clamped "m" deltas, two-finger pinches into zoom commands and short
 * taps into a tap command.
 */
package com.gmail.eatlinux.inputextenderphone;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.ActionBarActivity;
import android.util.FloatMath;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * Keeps all controller state in plain fields of the activity, which the touch listeners, the key
 * callbacks and the bounds thread all read and write. No locking is used.
 */
@SuppressLint("NewApi")
public class GameActivity extends ActionBarActivity
{
    /**
     * Set whenever the look area sees more than one pointer, and cleared on a pointer-up or the
     * final up. It is static, so every instance shares the one flag.
     */
    public static boolean ZOOM = false;
    /**
     * zoomSpace is the finger distance taken as the pinch baseline, and zoomSpace2 is the distance
     * measured on a later move and compared with it.
     */
    public static float zoomSpace, zoomSpace2;
    // ACTION TYPES
    String ACTION_TAP = "kSPACE";

    // VOLUMN BUTTONS
    String ACTION_VOLUME_DOWN_RELEASE = "cur";
    /**
     * Volume-down press and release, and volume-up release, go straight to the client and the
     * server. Volume-up press goes through MajorToolsActivity.send instead.
     */
    String ACTION_VOLUME_DOWN_PRESS = "cpr";
    String ACTION_VOLUME_UP_PRESS = "cp";
    String ACTION_VOLUME_UP_RELEASE = "cu";

    // MOUSE COMMANDS
    String MOUSE_UP = "gm0/-2";
    /**
     * Fixed steps that getMouse returns for the look-direction zones, written as a horizontal then
     * a vertical value split by a slash, the same shape as the "m" deltas in touchListener.
     */
    String MOUSE_DOWN = "gm0/2";
    String MOUSE_RIGHT = "gm2/0";
    String MOUSE_LEFT = "gm-2/0";

    String MOUSE_UP_RIGHT = "gm2/-1";
    String MOUSE_UP_LEFT = "gm-2/-2";
    String MOUSE_DOWN_RIGHT = "gm2/2";
    String MOUSE_DOWN_LEFT = "gm-2/2";

    //Booleans
    boolean MoveFingerDown = false;
    boolean LookFingerDown = false;

    /**
     * Mirror the direction currently sent for the movement pad. getDirection reads them to
     * suppress repeats, and sprintTouch, the release handlers and the dead zone overwrite them.
     * Inside getDirection the field s is shadowed by the local result string, so the flag there is
     * written this.s.
     */
    boolean w = false;
    boolean a = false;
    boolean s = false;
    boolean d = false;

    ImageView mUP, mDOWN, mRIGHT, mLEFT,
            mUP_LEFT, mUP_RIGHT, mDOWN_LEFT, mDOWN_RIGHT;

    //WASD

    ImageView lookDEADImage, moveDEADImage;
    /**
     * Stay null until the bounds thread in onCreate fills them. They hold layout positions in each
     * image's parent coordinates.
     */
    Rect Wbounds, Abounds, Sbounds, Dbounds,
            WAbounds, WDbounds, SAbounds, SDbounds, sprint_bounds, moveDEADbounds, lookDEADbounds;

    Rect mDOWN_bounds, mUP_bounds, mRIGHT_bounds, mLEFT_bounds, mUP_LEFT_bounds,
            mUP_RIGHT_bounds, mDOWN_LEFT_bounds, mDOWN_RIGHT_bounds; // mouse

    ImageView WImage, AImage, SImage, DImage, WAImage, WDImage, SAImage,
            SDImage, sprintImage;

    EditText debug, lookdebug, movedebug;

    /**
     * x2/y2 hold the last look delta, clamped by forceRange. count is a two-phase toggle shared by
     * the drag and pinch paths: 0 means the next move records a new origin or baseline, and 1
     * means the next move is compared against it.
     */
    private int x2 = 0, y2 = 0, count = 1;
    /**
     * Pointer position recorded on a count-0 move, subtracted from the following move to get
     * x2/y2.
     */
    private float x1 = 0, y1 = 0;
    /**
     * starttime is set on ACTION_DOWN. endtime becomes the press length on ACTION_UP and decides
     * whether the release counts as a tap.
     */
    private long starttime = 0, endtime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout has to be inflated before any findViewById below, otherwise each lookup
        // returns null.
        setContentView(R.layout.activity_game);
        debug = (EditText) findViewById(R.id.debugWASD);
        WImage = (ImageView) findViewById(R.id.Wimg);
        AImage = (ImageView) findViewById(R.id.Aimg);
        SImage = (ImageView) findViewById(R.id.Simg);
        DImage = (ImageView) findViewById(R.id.Dimg);
        WAImage = (ImageView) findViewById(R.id.WAimg);
        WDImage = (ImageView) findViewById(R.id.WDimg);
        SAImage = (ImageView) findViewById(R.id.SAimg);
        SDImage = (ImageView) findViewById(R.id.SDimg);
        sprintImage = (ImageView) findViewById(R.id.sprintImage);
        moveDEADImage = (ImageView) findViewById(R.id.moveDEADimg);
        lookDEADImage = (ImageView) findViewById(R.id.lookDEADimg);

        mDOWN = (ImageView) findViewById(R.id.mDOWN);
        mUP = (ImageView) findViewById(R.id.mUP);
        mRIGHT = (ImageView) findViewById(R.id.mRIGHT);
        mLEFT = (ImageView) findViewById(R.id.mLEFT);
        mUP_LEFT = (ImageView) findViewById(R.id.mUP_LEFT);
        mUP_RIGHT = (ImageView) findViewById(R.id.mUP_RIGHT);
        mDOWN_LEFT = (ImageView) findViewById(R.id.mDOWN_LEFT);
        mDOWN_RIGHT = (ImageView) findViewById(R.id.mDOWN_RIGHT);

        Runnable run = new Runnable()
        {
            public void run()
            {
                try
                {
                    // Views report 0 for left, top, right and bottom until the first layout pass,
                    // so rectangles read right away would all be empty. The sleep gives layout
                    // time to finish. An interrupt only prints the trace and then goes on to read
                    // the bounds.
                    Thread.sleep(2000);
                } catch (InterruptedException e1)
                {
                    e1.printStackTrace();
                }

                // Method to get "Bounds" on each image button creating a invisible rectangle around it
                lookDEADbounds = new Rect(lookDEADImage.getLeft(), lookDEADImage.getTop(),
                        lookDEADImage.getRight(), lookDEADImage.getBottom());
                moveDEADbounds = new Rect(moveDEADImage.getLeft(), moveDEADImage.getTop(),
                        moveDEADImage.getRight(), moveDEADImage.getBottom());
                // getLeft/getTop are relative to the parent. The hit tests therefore add the
                // touched view's own getLeft/getTop to the touch point, so both sides are in the
                // same frame.
                Wbounds = new Rect(WImage.getLeft(), WImage.getTop(), WImage.getRight(),
                        WImage.getBottom());
                Abounds = new Rect(AImage.getLeft(), AImage.getTop(), AImage.getRight(),
                        AImage.getBottom());
                Sbounds = new Rect(SImage.getLeft(), SImage.getTop(), SImage.getRight(),
                        SImage.getBottom());
                Dbounds = new Rect(DImage.getLeft(), DImage.getTop(), DImage.getRight(),
                        DImage.getBottom());
                WAbounds = new Rect(WAImage.getLeft(), WAImage.getTop(), WAImage.getRight(),
                        WAImage.getBottom());
                WDbounds = new Rect(WDImage.getLeft(), WDImage.getTop(), WDImage.getRight(),
                        WDImage.getBottom());
                SAbounds = new Rect(SAImage.getLeft(), SAImage.getTop(), SAImage.getRight(),
                        SAImage.getBottom());
                SDbounds = new Rect(SDImage.getLeft(), SDImage.getTop(), SDImage.getRight(),
                        SDImage.getBottom());
                sprint_bounds = new Rect(sprintImage.getLeft(), sprintImage.getTop(), sprintImage.getRight(),
                        sprintImage.getBottom());

                // Mouse-direction zones for getMouse, captured the same way as the movement zones
                // above.
                mDOWN_bounds = new Rect(mDOWN.getLeft(), mDOWN.getTop(), mDOWN.getRight(),
                        mDOWN.getBottom());
                mUP_bounds = new Rect(mUP.getLeft(), mUP.getTop(),
                        mUP.getRight(), mUP.getBottom());
                mRIGHT_bounds = new Rect(mRIGHT.getLeft(), mRIGHT.getTop(), mRIGHT.getRight(),
                        mRIGHT.getBottom());
                mLEFT_bounds = new Rect(mLEFT.getLeft(), mLEFT.getTop(), mLEFT.getRight(),
                        mLEFT.getBottom());
                mUP_LEFT_bounds = new Rect(mUP_LEFT.getLeft(), mUP_LEFT.getTop(), mUP_LEFT.getRight(),
                        mUP_LEFT.getBottom());
                mUP_RIGHT_bounds = new Rect(mUP_RIGHT.getLeft(), mUP_RIGHT.getTop(), mUP_RIGHT.getRight(),
                        mUP_RIGHT.getBottom());
                mDOWN_LEFT_bounds = new Rect(mDOWN_LEFT.getLeft(), mDOWN_LEFT.getTop(), mDOWN_LEFT.getRight(),
                        mDOWN_LEFT.getBottom());
                mDOWN_RIGHT_bounds = new Rect(mDOWN_RIGHT.getLeft(), mDOWN_RIGHT.getTop(), mDOWN_RIGHT.getRight(),
                        mDOWN_RIGHT.getBottom());
            }
        };

        // The bounds are filled off the UI thread while the listeners below are already live. A
        // movement touch in the first two seconds makes getDirection hit a null Rect, and that
        // exception falls into the move listener's NullPointerException catch, so nothing is sent.
        Thread t = new Thread(run);
        t.start();
        // Registers the movement pad, then the look area's drag/pinch/tap listener, then the
        // sprint image.
        move();
        touchListener(); // on touch - move the mouse , release for input, and two-finger-track for zooming.
        sprintTouch();
    }


    // interfacing with GamePlay and other Key Listeners
    private void sprintTouch()
    {
        // Press sends "gr" and marks only w as held, so a following getDirection in the W zone
        // returns "." instead of resending forward. Release clears all flags and sends "gw" like a
        // movement release.
        sprintImage.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                boolean isTouch = false;

                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // send to network socket
                    try
                    {
                        // Each command is sent to the client and the server in turn. When either
                        // is null, the NullPointerException is swallowed so the other send still
                        // runs. The same pattern repeats throughout the class.
                        network.client.GameSend("gr");
                    } catch (NullPointerException e)
                    {
                    }
                    try
                    {
                        network.server.send("gr");
                    } catch (NullPointerException e2)
                    {
                    }

                    w = true;
                    a = false;
                    s = false;
                    d = false;

                    isTouch = true;
                }
                // getAction is compared directly here. For a single-pointer press and release it
                // equals the masked action.
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    MoveFingerDown = false;
                    w = false;
                    a = false;
                    s = false;
                    d = false;
                    // Values.ACTION_UP is set on every release path and in the dead zone.
                    Values.ACTION_UP.set(true);

                    //send to network socket
                    try
                    {
                        network.client.GameSend("gw");
                    } catch (NullPointerException e)
                    {
                    }
                    try
                    {
                        network.server.send("gw");
                    } catch (NullPointerException e2)
                    {
                    }
                    isTouch = true;
                }

                // Only down and up are reported as handled. Other actions return false.
                return isTouch;
            }
        });
    }

    //VOLUMN BUTTONS - INTERFACING WITH SERVER
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returning true for both volume keys consumes them, so the default volume change does not
        // happen.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
        {
            try
            {
                network.client.GameSend(ACTION_VOLUME_DOWN_PRESS);
            } catch (NullPointerException e)
            {
            }
            try
            {
                network.server.send(ACTION_VOLUME_DOWN_PRESS);
            } catch (NullPointerException e2)
            {
            }
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
        {
            // Volume-up press goes through MajorToolsActivity.send, unlike the other three volume
            // events.
            MajorToolsActivity.send(ACTION_VOLUME_UP_PRESS);
        }
        // Back and the other keys keep their usual meaning.
        return keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || super.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        // Release codes mirror the press codes in onKeyDown, and both keys are sent directly to
        // the client and the server.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
        {
            try
            {
                network.client.GameSend(ACTION_VOLUME_DOWN_RELEASE);
            } catch (NullPointerException e)
            {
            }
            try
            {
                network.server.send(ACTION_VOLUME_DOWN_RELEASE);
            } catch (NullPointerException e2)
            {
            }
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
        {
            try
            {
                network.client.GameSend(ACTION_VOLUME_UP_RELEASE);
            } catch (NullPointerException e)
            {
            }
            try
            {
                network.server.send(ACTION_VOLUME_UP_RELEASE);
            } catch (NullPointerException e)
            {
            }
        }
        return keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || super.onKeyUp(keyCode, event);
    }

    // Movement button, moving the anywhere on the screen that does not overlap others view - will track - allows for smooth controls/holding/shifting fingers
    private void move()
    {
        // Communication with Movement view
        ImageView moveImage = (ImageView) findViewById(R.id.moveImage);
        // Every masked action on the movement pad is handled, and each branch reports the event as
        // consumed.
        moveImage.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                boolean isTouch = false;

                // getX()/getY() give pointer index 0's position. A second finger going down or
                // moving still sends the first finger's zone.
                int x = (int) event.getX();
                int y = (int) event.getY();

                switch (event.getActionMasked())
                {
                    case MotionEvent.ACTION_DOWN:
                    {
                        isTouch = true;

                        //send to local network socket
                        try
                        {
                            // getDirection runs once per send, so the client and the server calls
                            // each update the w/a/s/d flags in turn.
                            network.client.GameSend(getDirection(v, x, y));
                        } catch (NullPointerException e)
                        {
                        }
                        try
                        {
                            network.server.send(getDirection(v, x, y));
                        } catch (NullPointerException e)
                        {
                        }
                        break;
                    }
                    // Lifting the last finger clears the flags and sends "gw" whatever zone the
                    // finger left from.
                    case MotionEvent.ACTION_UP:
                    {
                        System.out.println("ACTION UP");
                        MoveFingerDown = false;
                        w = false;
                        a = false;
                        s = false;
                        d = false;
                        // Values.ACTION_UP is set here as on the other release paths.
                        Values.ACTION_UP.set(true);
                        isTouch = true;

                        //send to local networks
                        try
                        {
                            network.client.GameSend("gw");
                        } catch (NullPointerException e)
                        {
                        }
                        try
                        {
                            network.server.GameSend("gw");
                        } catch (NullPointerException e)
                        {
                        }

                        break;
                    }
                    // A second finger re-sends the direction under pointer 0 through the same
                    // getDirection path as a move.
                    case MotionEvent.ACTION_POINTER_DOWN:
                    {
                        isTouch = true;

                        try
                        {
                            network.client.GameSend(getDirection(v, x, y));
                        } catch (NullPointerException e)
                        {
                        }
                        try
                        {
                            network.server.GameSend(getDirection(v, x, y));
                        } catch (NullPointerException e)
                        {
                        }
                        break;
                    }
                    // Lifting a non-final finger also stops movement, but the stop goes through
                    // MajorToolsActivity.send rather than the client/server pair.
                    case MotionEvent.ACTION_POINTER_UP:
                    {

                        System.out.println("POINTER UP");
                        MoveFingerDown = false;

                        w = false;
                        a = false;
                        s = false;
                        d = false;
                        Values.ACTION_UP.set(true);
                        isTouch = true;
                        MajorToolsActivity.send("gw");
                        break;
                    }
                    // Each move re-hit-tests. Sliding inside one zone yields "." after the first
                    // change, and crossing into another zone sends that zone's command once.
                    case MotionEvent.ACTION_MOVE:
                    {
                        isTouch = true;

                        //send to local networks
                        try
                        {
                            network.client.GameSend(getDirection(v, x, y));
                        } catch (NullPointerException e)
                        {
                        }
                        try
                        {
                            network.server.GameSend(getDirection(v, x, y));
                        } catch (NullPointerException e)
                        {
                        }
                        break;
                    }
                }
                return isTouch;
            }
        });
    }

    // look button, moving the anywhere on the screen that does not overlap others view - will track - allows for smooth controls/holding/shifting fingers
    // Mouse is defined when the press down, and then as you move your finger to LEFT, RIGHT, UP, DOWN, it will update continuing the coordinate change at said direction.
    private void look()
    {
        // Communication with look view
        ImageView lookImage = (ImageView) findViewById(R.id.lookImage);
        // Attaches to the same lookImage that touchListener uses. A view keeps one
        // OnTouchListener, so whichever of the two methods runs last decides how the look area
        // behaves.
        lookImage.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                boolean isTouch = false;
                int x, y;
                x = (int) event.getX();
                y = (int) event.getY();

                // Down and move send the zone step from getMouse. Pointer-up and up send "gm0/0".
                // These calls go only to network.client and are not wrapped in a
                // NullPointerException catch.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {

                    network.client.GameSend(getMouse(v, x, y));
                    isTouch = true;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE)
                {
                    network.client.GameSend(getMouse(v, x, y));
                    isTouch = true;
                } else
                {
                    // getAction keeps the pointer index in its high bits, so these comparisons
                    // match only the plain action values.
                    if (event.getAction() == MotionEvent.ACTION_POINTER_UP)
                    {
                        network.client.GameSend("gm0/0");

                        System.out.println("MOVE P UP");

                        isTouch = true;
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP)
                    {
                        // Lifting the last finger clears MoveFingerDown and sends a zero step.
                        MoveFingerDown = false;
                        network.client.GameSend("gm0/0");

                        System.out.println("MOVE UP");

                        isTouch = true;
                    } else if (event.getAction() == MotionEvent.ACTION_POINTER_DOWN)
                    {
                        System.out.println("MOVE P DOWN");

                        isTouch = true;
                    } else
                    {
                        isTouch = false;
                    }
                }
                return isTouch;
            }
        });
    }

    // MOUSE COORDINATES GENERATER
    private String getMouse(View v, int x, int y)
    {
        String s;
        // The zones are tested in order: dead zone, then the four straight directions, then the
        // diagonals. Where rectangles overlap, the first match wins. A point outside all of them
        // yields ".".
        if (lookDEADbounds.contains(v.getLeft() + x, v.getTop() + y))
        {
            s = "gm0/0";
        } else if (mUP_bounds.contains(v.getLeft() + x, v.getTop() + y))
        {
            s = MOUSE_UP;
        } else if (mDOWN_bounds.contains(v.getLeft() + x, v.getTop() + y))
        {
            s = MOUSE_DOWN;
        } else if (mLEFT_bounds.contains(v.getLeft() + x, v.getTop() + y))
        {
            s = MOUSE_LEFT;
        } else if (mRIGHT_bounds.contains(v.getLeft() + x, v.getTop() + y))
        {
            s = MOUSE_RIGHT;
        } else if (mUP_RIGHT_bounds.contains(v.getLeft() + x, v.getTop() + y))
        {
            s = MOUSE_UP_RIGHT;
        } else if (mUP_LEFT_bounds.contains(v.getLeft() + x, v.getTop() + y))
        {
            s = MOUSE_UP_LEFT;
        } else if (mDOWN_RIGHT_bounds.contains(v.getLeft() + x, v.getTop() + y))
        {
            s = MOUSE_DOWN_RIGHT;
        } else if (mDOWN_LEFT_bounds.contains(v.getLeft() + x, v.getTop() + y))
        {
            s = MOUSE_DOWN_LEFT;
        } else
        {
            s = ".";
        }
        return s;
    }

    //Directional generator (WASD)
    private String getDirection(View v, int x, int y)
    {
        String s;
        // The dead zone is checked first and wins over any zone that overlaps it. It clears all
        // flags and returns "gw".
        if (moveDEADbounds.contains(v.getLeft() + x, v.getTop() + y))
        {
            w = false;
            a = false;
            this.s = false;
            d = false;
            // Values.ACTION_UP is set here as on the release paths.
            Values.ACTION_UP.set(true);
            s = "gw";
        } else
        {
            // Each zone returns "." when its flags are already set, and otherwise sets exactly its
            // own flags and returns "gw" plus its letters. Example: first entry into W with all
            // flags false gives w=true and "gwW". A later move still inside W sees w=true,
            // a=false, d=false and returns ".".
            if (Wbounds.contains(v.getLeft() + x, v.getTop() + y))
            {
                // The repeat test checks only some flags. Holding S, then entering W, fails it and
                // resends, as intended.
                if (w == true && a == false && d == false)
                {
                    s = ".";
                } else
                {
                    w = true;
                    a = false;
                    this.s = false;
                    d = false;

                    s = "gwW";
                }
            } else if (Abounds.contains(v.getLeft() + x, v.getTop() + y))
            {
                if (a == true && w == false && this.s == false)
                {
                    s = ".";
                } else
                {
                    a = true;
                    w = false;
                    this.s = false;
                    d = false;

                    s = "gwA";
                }
            } else if (Sbounds.contains(v.getLeft() + x, v.getTop() + y))
            {
                if (this.s == true && a == false && d == false)
                {
                    s = ".";
                } else
                {
                    this.s = true;
                    w = false;
                    a = false;
                    d = false;

                    s = "gwS";
                }
            } else if (Dbounds.contains(v.getLeft() + x, v.getTop() + y))
            {
                if (d == true && w == false && this.s == false)
                {
                    s = ".";
                } else
                {
                    w = false;
                    a = false;
                    this.s = false;
                    d = true;

                    s = "gwd";
                }
            } else if (WAbounds.contains(v.getLeft() + x, v.getTop() + y))
            {
                // Diagonal zones check just their two letters. Coming from WD into WA: w is true
                // but a is false, so "gwWA" is sent and d is cleared.
                if (w == true && a == true)
                {
                    s = ".";
                } else
                {
                    w = true;
                    a = true;
                    this.s = false;
                    d = false;

                    s = "gwWA";
                }
            } else if (WDbounds.contains(v.getLeft() + x, v.getTop() + y))
            {
                if (w == true && d == true)
                {
                    s = ".";
                } else
                {
                    w = true;
                    a = false;
                    this.s = false;
                    d = true;

                    s = "gwWD";
                }
            } else if (SAbounds.contains(v.getLeft() + x, v.getTop() + y))
            {
                if (this.s == true && a == true)
                {
                    s = ".";
                } else
                {
                    w = false;
                    a = true;
                    this.s = true;
                    d = false;

                    s = "gwSA";
                }
            } else if (SDbounds.contains(v.getLeft() + x, v.getTop() + y))
            {
                if (this.s == true && d == true)
                {
                    s = ".";
                } else
                {
                    w = false;
                    a = false;
                    this.s = true;
                    d = true;

                    s = "gwSD";
                }
            } else
            {
                // Outside every zone the character stops as in the dead zone, so entering a zone
                // again sends its direction.
                w = false;
                // All flags are cleared, so returning to any zone makes its repeat test fail and
                // its command is sent again.
                a = false;
                this.s = false;
                d = false;
                s = "gw";
            }

        }
        // The result is "." for no change, "gw" for stop, or "gw" followed by the held letters.
        return s;
    }

    /**
     * Button click handlers wired by name from the layout. Each sends one fixed command through
     * MajorToolsActivity.send.
     */
    public void pause(View v)
    {
        MajorToolsActivity.send("kESCAPE");
    }

    public void inventory(View v)
    {
        MajorToolsActivity.send("te");
    }

    public void jump(View v)
    {
        MajorToolsActivity.send("gSPACE");
    }

    /**
     * v must be a Button. Its label is appended to "t", so a button labelled 3 sends "t3".
     */
    public void toolBar(View v)
    {
        Button b = (Button) v;

        MajorToolsActivity.send("t" + b.getText().toString());
    }

    // on touch - move the mouse , release for input, and two-finger-track for zooming.
    private void touchListener()
    {
        ImageView image = (ImageView) findViewById(R.id.lookImage);
        // A single finger drags the look, two fingers pinch-zoom, and a quick down/up is a tap.
        // The tap timing and drag deltas come from the fields, and set0 resets between gestures.
        image.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                boolean r = false;
                int p_count = event.getPointerCount();
                // Any event with two or more pointers switches the gesture into zoom mode. The
                // flag is cleared only by a pointer-up or the final up.
                if (p_count > 1)
                {
                    ZOOM = true;
                }
                // The press starts the tap timer, and set0 puts count at 0 so the first move
                // records an origin.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    starttime = System.currentTimeMillis();
                    set0();
                    r = true;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE)
                {
                    if (ZOOM)
                    {
                        if (p_count > 1)
                        {
                            // A pinch baseline is kept until a zoom fires. Example: if
                            // ZOOM_SENSITIVITY were 20 and the baseline 100, a spread of 110 sends
                            // nothing and keeps the baseline, while 125 gives 25 > 20 and sends
                            // zoom in.
                            if (count == 1)
                            {
                                // spacing returns 0 if a second pointer can't be read, which would
                                // look like a large pinch-in against a nonzero baseline.
                                zoomSpace2 = spacing(event);
                                float spacedif = zoomSpace2 - zoomSpace;
                                if (spacedif > Values.ZOOM_SENSITIVITY)
                                {
                                    vib(Values.SEND_VIBRATION);
                                    try
                                    {
                                        network.client.GameSend("kZOOM_IN");
                                    } catch (NullPointerException e)
                                    {
                                    }
                                    try
                                    {
                                        network.server.GameSend("kZOOM_IN");
                                    } catch (NullPointerException e)
                                    {
                                    }
                                    // count 0 makes the next two-finger move take a fresh
                                    // baseline. Each zoom step therefore needs another full
                                    // threshold of spread from there.
                                    count = 0;
                                } else if (spacedif < -Values.ZOOM_SENSITIVITY)
                                {
                                    vib(Values.SEND_VIBRATION);
                                    try
                                    {
                                        network.client.GameSend("kZOOM_OUT");
                                    } catch (NullPointerException e)
                                    {
                                    }
                                    try
                                    {
                                        network.server.GameSend("kZOOM_OUT");
                                    } catch (NullPointerException e)
                                    {

                                    }
                                    count = 0;
                                }
                            } else if (count == 0)
                            {
                                // Records the baseline. Comparison starts on the following move.
                                zoomSpace = spacing(event);
                                count = 1;
                            }
                        }
                    } else
                    {
                        // Moves alternate: a count-0 move records an origin, and the next move
                        // sends its offset from it. Example: origin x1=100, y1=50, then a move at
                        // 112/47 sends "m12/-3", and count returns to 0.
                        if (count == 1)
                        {
                            // CVT.toint converts the float difference to the int the command
                            // carries.
                            x2 = CVT.toint(event.getX() - x1);
                            y2 = CVT.toint(event.getY() - y1);
                            // Clamps both deltas into [TOUCH_MIN, TOUCH_MAX] before sending, so a
                            // fast swipe can't send an arbitrarily large step.
                            forceRange(Values.TOUCH_MAX, Values.TOUCH_MIN);
                            try
                            {
                                network.client.GameSend("m" + x2 + "/" + y2);
                            } catch (NullPointerException e)
                            {
                            }
                            try
                            {
                                network.server.GameSend("m" + x2 + "/" + y2);
                            } catch (NullPointerException e)
                            {
                            }
                            count = 0;
                        } else if (count == 0)
                        {
                            x1 = event.getX();
                            y1 = event.getY();
                            count = 1;
                        }
                    }
                    r = true;
                } else if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP)
                {
                    // resets state but the event is reported as unhandled
                    ZOOM = false;
                    endtime = 0;
                    starttime = 0;
                    set0();
                }

                // Runs as its own check after the chain above. A press shorter than
                // Values.TAP_DELAY counts as a tap, even if it moved or pinched first.
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    ZOOM = false;
                    endtime = System.currentTimeMillis() - starttime;

                    // Example: with TAP_DELAY 200, a press held 150 ms sends ACTION_TAP and one
                    // held 300 ms sends nothing extra.
                    if (endtime < Values.TAP_DELAY)
                    {
                        if (Values.ON_CLICK)
                        {
                            vib(Values.CLICK_VIBRATION);
                        }
                        try
                        {
                            network.client.GameSend(ACTION_TAP);
                        } catch (NullPointerException e)
                        {
                        }
                        try
                        {
                            network.server.GameSend(ACTION_TAP);
                        } catch (NullPointerException e)
                        {
                        }

                    }
                    // Clears timing and drag state so the next gesture starts from an
                    // origin-recording move.
                    starttime = endtime = 0;
                    set0();
                    r = true;
                }
                return r;
            }
        });
    }

    // returns magnitude between fingers touched
    @SuppressLint("FloatMath")
    private float spacing(MotionEvent event)
    {
        float x, y;
        try
        {
            // Pythagorean distance between pointers 0 and 1, for example (0,0) and (30,40) give
            // 50. Reading index 1 with only one pointer throws IllegalArgumentException.
            x = event.getX(0) - event.getX(1);
            y = event.getY(0) - event.getY(1);
            return FloatMath.sqrt(x * x + y * y);
        } catch (IllegalArgumentException e)
        {
            System.out.println("arg error");
        }
        // Falls back to 0 when the second pointer could not be read.
        return 0;
    }

    /**
     * Resets the drag origin and delta and puts count at 0, so the next move starts a new origin
     * or pinch baseline.
     */
    private void set0()
    {
        x1 = 0;
        y1 = 0;
        x2 = 0;
        y2 = 0;
        count = 0;
    }

    /**
     * Vibrates for mills milliseconds only when Values.VIBRATE is on. Otherwise the call does
     * nothing.
     */
    private void vib(int mills)
    {
        if (Values.VIBRATE)
        {
            Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            v.vibrate(mills);
        }
    }

    /**
     * Clamps x2 and y2 independently into [MIN, MAX]. Example: with MAX 10 and MIN -10, x2=25
     * becomes 10 and y2=-3 stays. MAX must be at least MIN, or the order of the tests decides the
     * result.
     */
    private void forceRange(int MAX, int MIN)
    {
        if (x2 > MAX)
        {
            x2 = MAX;
        } else if (x2 < MIN)
        {
            x2 = MIN;
        }
        if (y2 > MAX)
        {
            y2 = MAX;
        } else if (y2 < MIN)
        {
            y2 = MIN;
        }
    }
}
