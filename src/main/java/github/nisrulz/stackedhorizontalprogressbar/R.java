package github.nisrulz.stackedhorizontalprogressbar;

public final class R {
  private R() {}

  public static final class color {
    public static final int colorAccent = 0x7f050028;

    public static final int colorPrimary = 0x7f050029;

    public static final int colorPrimaryDark = 0x7f05002a;

    public static final int shpbr_background = 0x7f05005e;

    public static final int shpbr_primary_progress = 0x7f05005f;

    public static final int shpbr_secondary_progress = 0x7f050060;

    private color() {}
  }

  public static final class drawable {
    public static final int stacked_horizontal_progress = 0x7f070073;

    private drawable() {}
  }
}
