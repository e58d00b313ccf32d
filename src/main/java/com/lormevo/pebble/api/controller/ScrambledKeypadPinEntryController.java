package com.lormevo.pebble.api.controller;

/**
 * Controller for PIN entry on a scrambled keypad. The app sends key positions, never digits.
 */
public interface ScrambledKeypadPinEntryController extends Controller {
    /**
     * Keys are numbered row by row from 0, three to a row, so row 4 column 2 is 10.
     */
    enum Position {
        ROW_4_COLUMN_2(10);

        private final int position;

        Position(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }

    void submitPinPosition(Position pinPosition);
    void submitPinPosition(int pinPosition);
    void submitPinCompleted();
    void submitRandomizeKeyPad();
    void submitCorrection();
    int getDigitIndex();
}
