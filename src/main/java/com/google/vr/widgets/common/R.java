package com.google.vr.widgets.common;

/**
 * Resource ids used in widget code.
 */
public final class R {

  private R() {}

  public static final class drawable {

    private drawable() {}

    public static final int quantum_ic_close_white_24 = 2131165619;
    public static final int quantum_ic_fullscreen_white_24 = 2131165620;
    public static final int quantum_ic_info_white_24 = 2131165621;
    public static final int quantum_ic_cardboard_white_24 = 2131165618;
  }

  public static final class id {

    private id() {}

    public static final int vr_mode_button;
    public static final int info_button;
    public static final int fullscreen_button;
    public static final int fullscreen_back_button;
    public static final int vrwidget_inner_view;
    public static final int control_layout;

    static {
      vr_mode_button = 2131231916;
      info_button = 2131231324;
      fullscreen_button = 2131231277;
      fullscreen_back_button = 2131231276;
      vrwidget_inner_view = 2131231918;
      control_layout = 2131231121;
    }
  }

  public static final class layout {

    private layout() {}

    public static final int ui_view_embed;

    static {
      ui_view_embed = 2131362136;
    }
  }

  public static final class dimen {

    private dimen() {}

    /**
     * Padding for control buttons
     */
    public static final int button_padding = 2131099727;
  }

  public static final class style {

    private style() {}

    public static final int ControlButton = 2131624106;
  }
}
