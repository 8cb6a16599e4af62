package es.zaltaren.components.ui.bubbleseekbar;

/**
 * The type Bubble config builder.
 */
@SuppressWarnings("unused")
public class BubbleConfigBuilder {

  /**
   * Fields left unset keep Java defaults (0, false) when applyConfig reads them.
   */
  private BubbleSeekBar seekBar;

  boolean rtl;
  float max;
  float progress;
  float offsetProgress;
  int trackSize;
  int trackColor;
  int sectionCount;
  int secondTrackColor;
  int thumbRadius;
  int thumbColor;
  boolean showThumbText;
  int thumbTextColor;
  boolean showSectionText;
  boolean autoAdjust;
  int sectionTextSize;
  int sectionTextColor;
  boolean showBubbleText;
  boolean showBubbleAlways;
  boolean touchToSeek;
  int textSize;
  long delay;
  long animationDuration;
  int bubbleColor;
  int textColor;
  boolean autoHide;
  int paddingTop;
  int paddingRight;
  int paddingBottom;
  int paddingLeft;
  boolean enableFloat;

  int dotSize;

  boolean showLabelsAtEnds;
  boolean showLabels;
  boolean showDots;
  /**
   * Package-private, so only code in this package, such as the seek bar, creates builders.
   */
  BubbleConfigBuilder(BubbleSeekBar seekBar) {
    this.seekBar = seekBar;
  }

  /**
   * Show bubble always builder.
   *
   * @return the bubble config builder
   */
  public BubbleConfigBuilder alwaysShowBubble() {
    // There is no setter that turns this back off.
    this.showBubbleAlways = true;
    return this;
  }



  /**
   * Sets max.
   *
   * @param max the max
   *
   * @return the bubble config builder
   */
  public BubbleConfigBuilder setMax(float max) {
    this.max = max;
    return this;
  }

  /**
   * Sets progress and offset progress.
   *
   * @param progress the progress
   *
   * @return the bubble config builder
   */
  public BubbleConfigBuilder setProgress(float progress) {
    this.progress = progress;
    // Also overwrites the offset. Call setOffset after setProgress to keep a different offset.
    this.offsetProgress = progress;
    return this;
  }

  /**
   * Sets offset progress.
   *
   * @param offsetProgress the offsetProgress
   *
   * @return the bubble config builder
   */
  public BubbleConfigBuilder setOffset(float offsetProgress) {
    this.offsetProgress = offsetProgress;
    return this;
  }

  /**
   * Sets thumb radius.
   *
   * @param thumbRadius the thumbRadius
   *
   * @return the bubble config builder
   */
  public BubbleConfigBuilder setThumbRadius(int thumbRadius) {
    this.thumbRadius = thumbRadius;
    return this;
  }

  public BubbleConfigBuilder showLabelsAtEnds(){
    this.showLabelsAtEnds = true;
    return this;
  }


  /**
   * Apply config.
   */
  public void apply() {
    // Nothing reaches the seek bar until this call, which hands over the whole builder.
    this.seekBar.applyConfig(this);
  }
}
