// Stand-in for the Fenster library's listener told when the player controls show or hide.
package com.velvodor.fenster.controller;

public interface FensterPlayerControllerVisibilityListener {

    void onControlsVisibilityChange(boolean value);
}
