/*
 * Runs a four-function calculator whose display and keys are all painted by hand on one custom
 * View instead of being built from widgets. A finger going down stores its position and asks for a
 * redraw. While onDraw paints each key, it checks whether that key's rectangle contains the stored
 * point and, if so, highlights the key and runs its action through pulsaTecla. Digits build up
 * inStr, each operator key first calls compute to fold inStr into result using the operator that
 * was pending, and "=" also sends result to the host Principal activity and rebuilds two sibling
 * fragments so they show it.
 */
package es.dortavex.inventario;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class Fragmento3 extends Fragment {

    private Draw2d vista;
    /**
     * Position of the current finger-down in view pixels, set to 0 when the finger lifts. These
     * two fields are the only link between touch handling and the key actions run inside onDraw.
     */
    private float mLastTouchX;
    private float mLastTouchY;
    /**
     * Running total as a float, so 7 is shown as "7.0" once compute has formatted it.
     */
    private float result = 0;

    /**
     * Number being typed, as text; "0" means nothing typed yet, so the next digit replaces it
     * instead of being appended.
     */
    private String inStr = "0";
    private String txtResult = "0";
    /**
     * Operator waiting for its right-hand number: ' ' means none, '=' means a result was just
     * produced by the equals key.
     */
    private char lastOperator = ' ';
    private String TAG = "Calculadora";
    /**
     * Pointer id saved on finger-down and reset to INVALID_POINTER_ID on finger-up or cancel.
     */
    private int mActivePointerId = INVALID_POINTER_ID;
    private static final int INVALID_POINTER_ID = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vista = new Draw2d(getContext());
        return vista;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the shown text goes back to "0"; result, inStr and lastOperator keep whatever they
        // held before the pause.
        txtResult = "0";
    }

    /**
     * Called by the equals key after compute, so result already holds the final value. The value
     * is passed to the activity as text such as "12.0". Each fragment that exists is then rebuilt
     * from the activity's current data.
     */
    public void compartir(){

        ((Principal) getActivity()).setContador(String.valueOf(result));

        //Para acceder al fragmento 2 y actualizar la información
        Fragmento2 frag2 = ((Principal) getActivity()).getFragmento2();
        Log.i("Com con el fragmento 2", "" + frag2);
        // Detaching and then re-attaching in one transaction makes the fragment manager destroy
        // and recreate the fragment's view, so it is drawn again with the new value. A fragment
        // the activity returns as null is skipped.
        if (frag2 != null){
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.detach(frag2);
            ft.attach(frag2);
            ft.commit();}

        //Para acceder al fragmento 1 y actualizar la información
        Fragmento1 frag1 = ((Principal) getActivity()).getFragmento1();
        Log.i("Com con el fragmento 1", "" + frag1);
        if (frag1 != null){
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.detach(frag1);
            ft.attach(frag1);
            ft.commit();}
    }

    /**
     * Draws the whole calculator on every onDraw and also runs key actions there, so a key takes
     * effect only when a redraw happens while the touch point lies inside it.
     */
    public class Draw2d extends View{

        public Draw2d(Context context) {
            super(context);
            setDrawingCacheEnabled(true);
        }

        @SuppressLint("DrawAllocation")
        @Override
        protected void onDraw(Canvas c) {

            float height = getHeight();
            float width = getWidth();

            // The cast applies to width before the multiplication, so all sizes use integer
            // division. For a width of 1080 this gives borde 54, sepTecla 36 and dimTecla 216.
            int borde = (int)width * 5/100;
            int sepTecla = (int)width * 10/300;
            int dimTecla = (int)width * 20/100;

            int res = dimTecla * 4 + sepTecla * 3;
            // Display height is whatever is left after four key rows, three gaps between rows and
            // three margins. At 1080x1920 that is 1920 - 108 - 864 - 162 = 786.
            int z = (int)(height-sepTecla*3-dimTecla*4-borde*3);           // altura del display
            // Display width leaves room for the clear key and one gap to its right. At width 1080
            // it is 1080 - 108 - 36 - 216 = 720, so the display runs from 54 to 774 and the clear
            // key starts at 810.
            int display = (int)width-borde*2-sepTecla-dimTecla; // ancho del display

            //Para hacer un fondo blanco
            Paint paint = new Paint();
            paint.setColor (Color.WHITE);
            Paint paintFondo = new Paint();
            paintFondo.setColor (Color.WHITE);
            // Fills the whole view with white first, because nothing else covers the margins and
            // gaps between keys.
            c.drawRect(0, 0, width, height, paintFondo);

            //Para hacer el rectángulo del "display" y el texto que muestra el resultado
            Paint paintDisplay = new Paint();
            int displayCol = getResources().getColor(R.color.ColorPrimaryDark);
            paintDisplay.setColor(displayCol);
            c.drawRect(borde , borde, borde+display, borde+z, paintDisplay);

            Paint paintTexto = new Paint();
            paintTexto.setColor(Color.WHITE);
            // The font is loaded from the app assets on each draw, so the file must be present
            // there or the call throws.
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "Helvetica-Light.ttf");
            paintTexto.setTypeface(tf);
            paintTexto.setTextAlign(Paint.Align.CENTER);
            int textSize = dimTecla/2;
            paintTexto.setTextSize(textSize);

            Paint paintTecla = new Paint();
            int teclaCol = getResources().getColor(R.color.ColorPrimary);
            paintTecla.setColor(teclaCol);

            //Para dar color a la tecla cuando se pulsa
            Paint paintSelect = new Paint();
            int selectCol = getResources().getColor(R.color.ColorPrimaryDark);
            paintSelect.setColor(selectCol);

            //Texto que muestra el resultado
            Paint paintTextoDisplay = new Paint();
            paintTextoDisplay.setColor(Color.WHITE);
            paintTextoDisplay.setTypeface(tf);
            int textSizeDisplay = dimTecla/2;
            paintTextoDisplay.setTextSize(textSizeDisplay);
            paintTextoDisplay.setTextAlign(Paint.Align.RIGHT);
            // The display text is drawn before any key below is handled, so a key pressed in this
            // pass appears on screen only on the next draw, which the finger-up invalidate
            // triggers. Text is right-aligned at x = 702 for width 1080, inside the display's
            // right edge of 774.
            c.drawText(txtResult, (dimTecla*2 + borde + sepTecla*3) + dimTecla/2 , borde+z/2+textSize/4, paintTextoDisplay);

            //Tecla de borrado
            int x3 = dimTecla*3 + borde + sepTecla*3;
            int y3 = borde;
            c.drawRect(x3, y3, x3+dimTecla, y3+z, paintTecla);
            // The clear key shares the operator column and is as tall as the display. Edges are
            // inclusive, so a touch exactly on a border counts as inside.
            if (mLastTouchX>= x3 && mLastTouchY >= y3 && mLastTouchX <= x3+dimTecla && mLastTouchY <= y3+z) {
                c.drawRect(x3, y3, x3 + dimTecla, y3 + z, paintSelect);
                pulsaTecla(Tecla.borrar);
            }
            c.drawText("C", x3 + (dimTecla/2),y3 + (z/2) + (textSize/4), paintTexto);
            paintTecla.setColor(teclaCol);
            int textSizeTecla = dimTecla/4;
            paintTecla.setTextSize(textSizeTecla);
            paintTecla.setTextAlign(Paint.Align.CENTER);

            //Tecla 7
            int x7 = borde;
            // The first key row starts one margin below the display, at z + 2*borde; at 1080x1920
            // that is 786 + 108 = 894.
            int y7 = z + borde*2;
            c.drawRect(x7, y7, x7+dimTecla, y7+dimTecla, paintTecla);
            if (mLastTouchX>=x7 && mLastTouchY >= y7 && mLastTouchX <= x7+dimTecla && mLastTouchY <= y7+dimTecla) {
                c.drawRect(x7, y7, x7 + dimTecla, y7 + dimTecla, paintSelect);
                // inDigit has to be set before pulsaTecla, because the digit branch there appends
                // inDigit instead of reading the key.
                inDigit = "7";
                pulsaTecla(Tecla.siete);
            }
            // The label is drawn after the highlight so it stays visible on a pressed key; adding
            // a quarter of the text size to the centre lowers the baseline so the glyph sits
            // roughly centred.
            c.drawText("7", x7 + (dimTecla/2), y7 + (dimTecla/2) + (textSize/4), paintTexto);

            //Tecla 8
            int x8 = borde+dimTecla+sepTecla;
            int y8 = z + borde*2;
            c.drawRect(x8, y8, x8+dimTecla, y8+dimTecla, paintTecla);
            if (mLastTouchX>= x8 && mLastTouchY >= y8 && mLastTouchX <= x8+dimTecla && mLastTouchY <= y8+dimTecla) {
                c.drawRect(x8, y8, x8 + dimTecla, y8 + dimTecla, paintSelect);
                inDigit = "8";
                pulsaTecla(Tecla.ocho);
            }
            c.drawText("8", x8 + (dimTecla/2),y8 + (dimTecla/2) + (textSize/4), paintTexto);

            //Tecla 9
            int x9 = borde+dimTecla*2+sepTecla*2;
            int y9 = z + borde*2;
            c.drawRect(x9, y9, x9+dimTecla, y9+dimTecla, paintTecla);
            if (mLastTouchX >= x9 && mLastTouchY >= y9 && mLastTouchX <= x9+dimTecla && mLastTouchY <= y9+dimTecla) {
                c.drawRect(x9, y9, x9 + dimTecla, y9 + dimTecla, paintSelect);
                inDigit = "9";
                pulsaTecla(Tecla.nueve);
            }
            c.drawText("9", x9 + (dimTecla/2),y9 + (dimTecla/2) + (textSize/4), paintTexto);

            //Tecla de división
            int xDiv = borde+dimTecla*3+sepTecla*3;
            int yDiv = z + borde*2;
            c.drawRect(xDiv, yDiv, xDiv+dimTecla, yDiv+dimTecla, paintTecla);
            if (mLastTouchX >= xDiv && mLastTouchY >= yDiv && mLastTouchX <= xDiv+dimTecla && mLastTouchY <= yDiv+dimTecla) {
                c.drawRect(xDiv, yDiv, xDiv + dimTecla, yDiv + dimTecla, paintSelect);
                inDigit = "/";
                pulsaTecla(Tecla.dividir);
            }
            c.drawText("/", xDiv + (dimTecla/2),yDiv + (dimTecla/2) + (textSize/4), paintTexto);

            //Tecla 4
            int x4 = borde;
            // Each lower row adds one key height plus one gap, so the rows start 252 px apart when
            // width is 1080.
            int y4 = borde*2 + z + sepTecla + dimTecla;
            c.drawRect(x4, y4, x4+dimTecla, y4+dimTecla, paintTecla);
            if (mLastTouchX>= x4 && mLastTouchY >= y4 && mLastTouchX <= x4+dimTecla && mLastTouchY <= y4+dimTecla) {
                c.drawRect(x4, y4, x4 + dimTecla, y4 + dimTecla, paintSelect);
                inDigit = "4";
                pulsaTecla(Tecla.cuatro);
            }
            c.drawText("4", x4 + (dimTecla/2),y4 + (dimTecla/2) + (textSize/4), paintTexto);

            //Tecla 5
            int x5 = borde+dimTecla+sepTecla;
            int y5 = borde*2 + z + sepTecla + dimTecla;
            c.drawRect(x5, y5, x5+dimTecla, y5+dimTecla, paintTecla);
            if (mLastTouchX >= x5 && mLastTouchY >= y5 && mLastTouchX <= x5+dimTecla && mLastTouchY <= y5+dimTecla) {
                c.drawRect(x5, y5, x5 + dimTecla, y5 + dimTecla, paintSelect);
                inDigit = "5";
                pulsaTecla(Tecla.cinco);
            }
            c.drawText("5", x5 + (dimTecla/2),y5 + (dimTecla/2) + (textSize/4), paintTexto);

            //Tecla 6
            int x6 = borde+dimTecla*2+sepTecla*2;
            int y6 = borde*2 + z + sepTecla + dimTecla;
            c.drawRect(x6, y6, x6+dimTecla, y6+dimTecla, paintTecla);
            if (mLastTouchX >= x6 && mLastTouchY >= y6 && mLastTouchX <= x6+dimTecla && mLastTouchY <= y6+dimTecla) {
                c.drawRect(x6, y6, x6 + dimTecla, y6 + dimTecla, paintSelect);
                inDigit = "6";
                pulsaTecla(Tecla.seis);
            }
            c.drawText("6", x6 + (dimTecla/2),y6 + (dimTecla/2) + (textSize/4), paintTexto);

            //Tecla de multiplicación
            int xmul = borde+dimTecla*3+sepTecla*3;
            int ymul = borde*2 + z + sepTecla + dimTecla;
            c.drawRect(xmul, ymul, xmul+dimTecla, ymul+dimTecla, paintTecla);
            if (mLastTouchX >= xmul && mLastTouchY >= ymul && mLastTouchX <= xmul+dimTecla && mLastTouchY <= ymul+dimTecla) {
                c.drawRect(xmul, ymul, xmul+dimTecla, ymul+dimTecla, paintSelect);
                inDigit = "x";
                pulsaTecla(Tecla.multiplicar);
            }
            c.drawText("x", xmul + (dimTecla/2),ymul + (dimTecla/2) + (textSize/4), paintTexto);

            //Tecla 1
            int x1 = borde;
            int y1 = borde*2 + z + sepTecla*2 + dimTecla*2;
            c.drawRect(x1, y1, x1+dimTecla, y1+dimTecla, paintTecla);
            if (mLastTouchX>= x1&& mLastTouchY >= y1 && mLastTouchX <= x1+dimTecla && mLastTouchY <= y1+dimTecla) {
                c.drawRect(x1, y1, x1 + dimTecla, y1 + dimTecla, paintSelect);
                inDigit = "1";
                pulsaTecla(Tecla.uno);
            }
            c.drawText("1", x1 + (dimTecla/2),y1 + (dimTecla/2) + (textSize/4), paintTexto);

            //Tecla 2
            int x2 = borde+dimTecla+sepTecla;
            int y2 = borde*2 + z + sepTecla*2 + dimTecla*2;
            c.drawRect(x2, y2, x2+dimTecla, y2+dimTecla, paintTecla);
            if (mLastTouchX >= x2&& mLastTouchY >= y2 && mLastTouchX <= x2+dimTecla && mLastTouchY <= y2+dimTecla) {
                c.drawRect(x2, y2, x2 + dimTecla, y2 + dimTecla, paintSelect);
                inDigit = "2";
                pulsaTecla(Tecla.dos);
            }
            c.drawText("2", x2 + (dimTecla/2), y2 + (dimTecla/2) + (textSize/4), paintTexto);

            //Tecla 3
            int x3b = borde+dimTecla*2+sepTecla*2;
            int y3b = borde*2 + z + sepTecla*2 + dimTecla*2;
            c.drawRect(x3b, y3b, x3b+dimTecla, y3b+dimTecla, paintTecla);
            if (mLastTouchX >= x3b && mLastTouchY >= y3b && mLastTouchX <= x3b+dimTecla && mLastTouchY <= y3b+dimTecla) {
                c.drawRect(x3b, y3b, x3b + dimTecla, y3b + dimTecla, paintSelect);
                inDigit = "3";
                pulsaTecla(Tecla.tres);
            }
            c.drawText("3", x3b + (dimTecla/2), y3b + (dimTecla/2) + (textSize/4), paintTexto);

            //Tecla de resta
            int xSub = borde+dimTecla*3+sepTecla*3;
            int ySub = borde*2 + z + sepTecla*2 + dimTecla*2;
            c.drawRect(xSub, ySub, xSub+dimTecla, ySub+dimTecla, paintTecla);
            if (mLastTouchX >= xSub && mLastTouchY >= ySub && mLastTouchX <= xSub+dimTecla && mLastTouchY <= ySub+dimTecla) {
                c.drawRect(xSub, ySub, xSub+dimTecla, ySub+dimTecla, paintSelect);
                inDigit = "-";
                pulsaTecla(Tecla.resta);
            }
            c.drawText("-", xSub + (dimTecla/2),ySub + (dimTecla/2) + (textSize/4), paintTexto);

            //Tecla 0
            int x0 = borde;
            // Bottom row: at 1080x1920 it starts at 894 + 3*252 = 1650 and ends at 1866, leaving
            // exactly one margin of 54 below.
            int y0 = borde*2 + z + sepTecla*3 + dimTecla*3;
            c.drawRect(x0, y0, x0+dimTecla, y0+dimTecla, paintTecla);
            if (mLastTouchX>= x0&& mLastTouchY >= y0 && mLastTouchX <= x0+dimTecla && mLastTouchY <= y0+dimTecla) {
                c.drawRect(x0, y0, x0 + dimTecla, y0 + dimTecla, paintSelect);
                inDigit = "0";
                pulsaTecla(Tecla.cero);
            }
            c.drawText("0", x0 + (dimTecla/2), y0 + (dimTecla/2) + (textSize/4), paintTexto);

            //Tecla de punto
            int xPunto = borde+dimTecla+sepTecla;
            int yPunto = borde*2 + z + sepTecla*3 + dimTecla*3;
            c.drawRect(xPunto, yPunto, xPunto+dimTecla, yPunto+dimTecla, paintTecla);
            if (mLastTouchX >= xPunto && mLastTouchY >= yPunto && mLastTouchX <= xPunto+dimTecla && mLastTouchY <= yPunto+dimTecla) {
                c.drawRect(xPunto, yPunto, xPunto + dimTecla, yPunto + dimTecla, paintSelect);
                inDigit = ".";
                pulsaTecla(Tecla.punto);
            }
            c.drawText(".", xPunto + dimTecla/2, yPunto + dimTecla/2 + (textSize/4), paintTexto);

            //Tecla de igual
            int xc = borde+dimTecla*2+sepTecla*2;
            // The equals key takes the third column of the bottom row, so digit 0 sits alone at
            // the left of that row.
            int yc = borde*2 + z + sepTecla*3 + dimTecla*3;
            c.drawRect(xc, yc, xc+dimTecla, yc+dimTecla, paintTecla);
            if (mLastTouchX>= xc && mLastTouchY >= yc && mLastTouchX <= xc+dimTecla && mLastTouchY <= yc+dimTecla) {
                c.drawRect(xc, yc, xc + dimTecla, yc + dimTecla, paintSelect);
                inDigit = "=";
                pulsaTecla(Tecla.igual);
            }
            c.drawText("=", xc + dimTecla/2, yc + (dimTecla/2) + (textSize/4), paintTexto);

            //Tecla de suma
            int xa = borde+dimTecla*3+sepTecla*3;
            int ya = borde*2 + z + sepTecla*3 + dimTecla*3;
            c.drawRect(xa, ya, xa+dimTecla, ya+dimTecla, paintTecla);
            if (mLastTouchX>= xa && mLastTouchY >= ya && mLastTouchX <= xa+dimTecla && mLastTouchY <= ya+dimTecla) {
                c.drawRect(xa, ya, xa + dimTecla, ya + dimTecla, paintSelect);
                inDigit = "+";
                pulsaTecla(Tecla.suma);
            }
            c.drawText("+", xa + (dimTecla/2),ya + (dimTecla/2) + (textSize/4), paintTexto);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            final int action = ev.getAction();

            // Masking removes the pointer index bits, so a second finger's down or up is seen as
            // ACTION_POINTER_DOWN or ACTION_POINTER_UP instead of being confused with the first
            // finger's events.
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    final float x = ev.getX();
                    final float y = ev.getY();

                    mLastTouchX = x;
                    mLastTouchY = y;

                    // Guarda el ID del dedo para el seguimiento del movimiento
                    mActivePointerId = ev.getPointerId(0);
                    // The redraw is what makes the press take effect, because the hit test and key
                    // action live in onDraw.
                    invalidate();
                    break;
                }

                case MotionEvent.ACTION_POINTER_UP: {
                    // For secondary pointers, the index of the finger that lifted is packed into
                    // the high bits of the action, and masking and shifting extract it.
                    final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = ev.getPointerId(pointerIndex);

                    if (pointerId == mActivePointerId) {
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                    // Un toque anulado es como soltar: sigue en ACTION_UP, y ningún redibujo
                    // pulsa la tecla.
                case MotionEvent.ACTION_UP: {
                    // Moving the point to the origin takes it out of every key, since keys start
                    // at borde on both axes, and borde is at least 1 once the view is 20 px wide.
                    mLastTouchX = 0;
                    mLastTouchY = 0;
                    invalidate();
                    mActivePointerId = INVALID_POINTER_ID;
                    break;
                }
            }
            // Returning true for every event, including ACTION_DOWN, is what keeps the move, up
            // and cancel events of the same gesture coming to this view.
            return true;
        }

        /**
         * Turns one key into changes of inStr, result, lastOperator and txtResult. For example 3 +
         * 4 = goes like this: "3" sets inStr; "+" makes compute set result to 3 and stores '+';
         * "4" sets inStr; "=" makes compute give 7, shows "7.0" and calls compartir.
         */
        private void pulsaTecla(Tecla tcla) {
            switch(tcla) {
                case cero:    case uno:     case dos:       case tres:
                case cuatro:  case cinco:   case seis:      case siete:
                case ocho:    case nueve:   case punto:
                    // Un segundo punto no se añade: el número dejaría de poder leerse
                    if (tcla == Tecla.punto && inStr.contains(".")) break;
                    // Replacing a lone "0" keeps leading zeros out: "0" followed by 7 becomes "7",
                    // while "12" followed by "." becomes "12.".
                    if (inStr.equals("0"))    inStr = inDigit;
                    else                      inStr = inStr + inDigit;
                    txtResult = inStr;
                    // Typing a digit right after "=" starts a new calculation: with lastOperator
                    // back at ' ', the next compute takes the typed number as the new result
                    // instead of combining it.
                    if (lastOperator == '=') { result = 0; lastOperator = ' '; }
                    break;
                // Every operator first applies the operator that was pending, so chained input
                // such as 2 + 3 * 4 is worked out left to right: (2+3)*4 = 20.
                case suma:
                    compute();
                    lastOperator = '+';
                    break;
                case resta:
                    compute();
                    lastOperator = '-';
                    break;
                case multiplicar:
                    compute();
                    lastOperator = '*';
                    break;
                case dividir:
                    compute();
                    lastOperator = '/';
                    break;
                // After "=", pressing an operator keeps going from result, because compute leaves
                // result unchanged while lastOperator is '='.
                case igual:
                    compute();
                    compartir();
                    lastOperator = '=';
                    break;
                // Brings every part of the calculator state back to how it starts.
                case borrar:
                    result = 0;
                    inStr = "0";
                    lastOperator = ' ';
                    txtResult = "0";
                    break;
            }
        }
        /**
         * Folds the typed number into result with the pending operator, then clears inStr for the
         * next number.
         */
        private void compute () {
            float inNum = 0;
            // If the text cannot be parsed, inNum stays 0 and is used as the operand; the
            // exception is only printed.
            try { inNum = Float.parseFloat(inStr); }
            catch(NumberFormatException nfe) { nfe.printStackTrace(); };

            // Resetting to "0" here is what lets the next digit replace the input instead of being
            // added to the old number.
            inStr = "0";

            // Float arithmetic never throws here: 8 / 0 gives Infinity, which the display then
            // shows as the text "Infinity".
            if      (lastOperator == ' ') result  = inNum;
            else if (lastOperator == '+') result += inNum;
            else if (lastOperator == '-') result -= inNum;
            else if (lastOperator == '*') result *= inNum;
            else if (lastOperator == '/') result /= inNum;
            else if (lastOperator == '=') { ; }

            // String.valueOf on a float always includes a decimal part, so whole numbers appear as
            // "7.0".
            txtResult = String.valueOf(result);

            Log.i(TAG, "El resultado es: " + result);
        }
    }

    /**
     * Eleven input keys (ten digits and the point), five operator keys including equals, and the
     * clear key; pulsaTecla's switch has a case for each of them.
     */
    private enum Tecla { cero, uno, dos, tres, cuatro, cinco, seis, siete, ocho, nueve, punto,
        suma, resta, multiplicar, dividir, igual, borrar};
    /**
     * Label of the key being handled, set by onDraw right before each call to pulsaTecla; only the
     * digit and point branch reads it.
     */
    private String inDigit;

}
