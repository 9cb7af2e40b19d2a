package com.quavotia.oneoone.widget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

/**
 * 이 클래스는 기본적으로 사용되는 다이얼로그 구조를 가지고 있다.
 * Dialog Box 의 전체적인 구조는 SubTitle, ContentGroup, ButtonBar 의 엘리먼트로
 * 구성되어 있으며, 각각의 엘리먼트에 대한 액세스 메소드를 제공한다.
 * IOIDialog 는 기본적으로 모달(Modal) 다이얼로그이다.
 * @see IOILabel
 * 
 */
public class IOIDialog extends JDialog {

  /**
   * Values for setOption. getOption returns -1 until a handler stores one.
   */
  public final static int YES_OPTION 	=	 0;
  public final static int NO_OPTION 	=	 1;
  public final static int OK_OPTION 	=	 2;
  public final static int CANCEL_OPTION =	 3;
  public final static int BACK_OPTION 	=	 4;
  public final static int NEXT_OPTION 	=	 5;
  public final static int FINISH_OPTION =	 6;

  public final static int INIT_WIDTH 		= 550;
  public final static int INIT_HEIGHT 	= 420;

  /**
   * Pixel margins. The title margins are doubled base values, so the top margin is 30 and the left
   * margin is 20.
   */
  public final static int TITLE_TOP_MARGIN 		= 15 * 2;
  public final static int TITLE_BOTTOM_MARGIN = 0 * 2;
  public final static int TITLE_LEFT_MARGIN 	= 10 * 2;

  public final static int CONTENT_TOP_MARGIN 		=		 15;
  public final static int CONTENT_LEFT_MARGIN 	= 70;
  public final static int CONTENT_RIGHT_MARGIN 	= 15 * 2;
  public final static int CONTENT_BOTTOM_MARGIN = 10 * 2;

  public final static int VGAP = 10;
  public final static int HGAP = 10;

  static Font fnTitle = new Font("TimesRoman", Font.BOLD, 24);

  Window owner = null;
  JPanel pSubTitle = null;
  IOILabel lbSubTitle = null;
  JPanel pContentGroup = null;
  JPanel pButtonBar = null;
  int option = -1;


  /**
   * SubTitle 영역에 출력될 타이틀을 지정한다.
   * @param subTitle 타이틀 문자열
   */
  public void setSubTitle(String subTitle) {
    // The appended spaces make the label wider than the text alone.
    lbSubTitle.setText(subTitle + "          ");
  }


  /**
   * 이 다이얼로그의 버튼바를 리턴한다.
   */
  public JPanel getButtonBar() {
    return pButtonBar;
  }


  /**
   * 이 다이얼로그의 ContentGroup 영역을 리턴한다.
   * 컨텐트 영역은 하위에 자식 컨테이너를 가질 수 있다.
   */
  public JPanel getContentGroup() {
    return pContentGroup;
  }


  /**
   * Always modal. The owner must already have its final size and position, because the dialog is
   * centred on it at construction.
   */
  public IOIDialog(Dialog owner) {
    super(owner, true);
    this.owner = owner;
    setup_IOIDialog();
    // Centring reads this dialog's own size, so it must run after setup_IOIDialog has set it.
    setCenter(owner);
  }


  public IOIDialog(Frame owner) {
    super(owner, true);
    this.owner = owner;
    setup_IOIDialog();
    setCenter(owner);
  }



  /**
   * 사용자가 버튼 클릭을 통해서 처리한 결과(Option)를 리턴한다.
   */
  public int getOption() {
    return option;
  }


  /**
   * 사용자의 버튼 클릭의 결과인 Option 값을 지정한다.
   * @param opt 버튼 Option 값. (Default : -1)
   */
  public void setOption(int opt) {
    option = opt;
  }



  /**
   * Builds the title bar (North), the scrollable content area (Center) and the right-aligned
   * button bar (South). The size is fixed at 550×420 and cannot be resized.
   */
  void setup_IOIDialog() {

    setSize(INIT_WIDTH, INIT_HEIGHT);
    setResizable(false);
    Container cMain = getContentPane();

    pSubTitle = new JPanel();
    pSubTitle.setLayout(new BoxLayout(pSubTitle, BoxLayout.X_AXIS));
    pSubTitle.add(Box.createHorizontalStrut(TITLE_LEFT_MARGIN));
    pSubTitle.setBorder(new BevelBorder(BevelBorder.LOWERED));
    pSubTitle.setBackground(Color.orange);
    lbSubTitle = new IOILabel();
    lbSubTitle.setFont(fnTitle);
    lbSubTitle.setBackground(Color.orange);
    lbSubTitle.setForeground(Color.black);
    lbSubTitle.setEffectIndex(0);
    Box boxTitle = Box.createVerticalBox();
    boxTitle.add(Box.createVerticalStrut(TITLE_TOP_MARGIN));
    boxTitle.add(lbSubTitle);
    boxTitle.add(Box.createVerticalStrut(TITLE_BOTTOM_MARGIN));
    pSubTitle.add(boxTitle);
    cMain.add("North", pSubTitle);

    pContentGroup = new JPanel();
    pContentGroup.setLayout(new BoxLayout(pContentGroup, BoxLayout.X_AXIS));

    // The content sits in a scroll pane, so content larger than the fixed size scrolls instead of
    // being cut off.
    cMain.add("Center", new JScrollPane(pContentGroup));

    pButtonBar = new JPanel();
    pButtonBar.setLayout(new FlowLayout(FlowLayout.RIGHT, 3, 3));
    pButtonBar.setBorder(new EtchedBorder());
    cMain.add("South", pButtonBar);

  }


  /**
   * 이 다이얼로그의 위치를 지정된 컴포넌트의 중앙에 오도록 지정한다.
   */
  public void setCenter(Component frame) {
    // An owner at x=100 with width 800 gives 100 + (800 - 550) / 2 = 225. An owner smaller than
    // the dialog gives a negative offset, so the dialog extends left of or above it. A null
    // component throws NullPointerException.
    setLocation(frame.getX() + (frame.getWidth() - getWidth()) / 2,
      frame.getY() + (frame.getHeight() - getHeight()) / 2);
  }

}
