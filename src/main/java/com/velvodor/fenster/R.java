package com.velvodor.fenster;

public final class R {
	public static final class styleable {
		/** Attribute used to set the scale type of the underlying video.
           <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>crop</code></td><td>0</td><td></td></tr>
<tr><td><code>scaleToFit</code></td><td>1</td><td></td></tr>
</table>

           <p>This corresponds to the global attribute resource symbol {@code scaleType}.
           @attr ref com.velvodor.fenster.R.styleable#FensterVideoView_scaleType
           */
		public static final int FensterVideoView_scaleType = 0;

		/** Attributes that can be used with a FensterVideoView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #FensterVideoView_scaleType com.velvodor.fenster:scaleType}</code></td><td>Attribute used to set the scale type of the underlying video.</td></tr>
           </table>
           @see #FensterVideoView_scaleType
           */
		public static final int[] FensterVideoView = {
			0x7f010035
		};
	};

    public static final class style {
        public static final int MediaButton = 0x7f0b00f0;

        public static final int MediaButton_Next = 0x7f0b00f1;

        public static final int MediaButton_Play = 0x7f0b00f2;

        public static final int MediaButton_Previous = 0x7f0b00f3;

        /**  Text style + size + color
         */
        public static final int MediaText = 0x7f0b00f4;
    };

    public static final class string {
        public static final int fen__play_error_message = 0x7f0900b1;
        public static final int fen__play_progressive_error_message = 0x7f0900b2;
        public static final int fen__app_name = 0x7f0900b0;
    };

    public static final class layout {
        public static final int fen__fragment_fenster_video = 0x7f04003c;
        public static final int fen__view_loading = 0x7f04003d;
        public static final int fen__view_media_controller = 0x7f04003e;
        public static final int fen__view_simple_media_controller = 0x7f04003f;
        public static final int fen__fragment_fenster_gesture = 0x7f04003b;
    };

    public static final class id {
        /**  video scale type = stretch video
         */
        public static final int crop = 0x7f10001e;

        public static final int scaleToFit = 0x7f10001f;

        public static final int fen__media_controller_bottom_area = 0x7f100143;
        public static final int fen__media_controller_brightness = 0x7f100148;
        public static final int fen__media_controller_controls = 0x7f100147;
        public static final int fen__play_gesture_controller = 0x7f100139;

        /**  Media Seekbar
         */
        public static final int fen__play_gesture_horizontal_seekbar = 0x7f10013a;
        public static final int fen__play_gesture_vertical_seekbar = 0x7f10013b;
        public static final int fen__play_video_controller = 0x7f10013d;
        public static final int fen__play_video_loading = 0x7f10013e;

        /**  Video Container
         */
        public static final int fen__play_video_texture = 0x7f10013c;

        /**  Media Volume
         */
        public static final int fen__media_controller_volume = 0x7f10014c;

        /**  Media Ctrl Play
         */
        public static final int fen__media_controller_pause = 0x7f10014a;

        public static final int fen__media_controller_next = 0x7f10014b;

        public static final int fen__media_controller_previous = 0x7f100149;
        public static final int fen__media_controller_time = 0x7f100146;

        /**  Media Seekbar
         */
        public static final int fen__media_controller_progress = 0x7f100145;
        public static final int fen__media_controller_time_current = 0x7f100144;
        public static final int fen__media_controller_loading_view = 0x7f10013f;

        public static final int media_controller_root = 0x7f100140;
        public static final int media_controller_gestures_area = 0x7f100141;
        public static final int media_controller_bottom_root = 0x7f100142;
        public static final int media_controller_touch_root = 0x7f10014d;
        public static final int media_controller_controls_root = 0x7f10014e;
    };

    public static final class drawable {
        public static final int fen__ic_action_bulb = 0x7f0200cf;
        public static final int fen__ic_action_music_2 = 0x7f0200d0;
    };

    public static final class dimen {
        public static final int fen__media_controller_bottom_margin = 0x7f0a00ba;
        public static final int fen__media_controller_button_height = 0x7f0a00bb;
        public static final int fen__media_controller_button_width = 0x7f0a00bc;
        public static final int fen__media_controller_seekbar_height = 0x7f0a00bd;
        public static final int fen__media_controller_seekbar_width = 0x7f0a00be;
        public static final int fen__media_controller_text_size = 0x7f0a00bf;
        public static final int fen__media_controller_top_margin = 0x7f0a00c0;
        public static final int fen__padding_none = 0x7f0a00c3;

        public static final int fen__padding_small = 0x7f0a00c4;
        public static final int fen__padding_medium = 0x7f0a00c2;
        public static final int fen__padding_extra_large = 0x7f0a00c1;
    };

    public static final class color {
        public static final int fen__default_bg = 0x7f0e00f0;
    };

    public static final class attr {
        /** Attribute used to set the scale type of the underlying video.
           <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>crop</code></td><td>0</td><td></td></tr>
<tr><td><code>scaleToFit</code></td><td>1</td><td></td></tr>
</table>

           */
        public static final int scaleType = 0x7f010035;
    };
}
