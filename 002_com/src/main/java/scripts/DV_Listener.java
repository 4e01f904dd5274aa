package scripts;

import com.evvolin.tracks.DvPlayer;
import com.selririx.bluray.bdjive.app.FocusManager;
import com.selririx.bluray.bdjive.bridge.Bridge;
import com.selririx.bluray.jivescript.authorfacade.PlayerRegisters;
import com.selririx.bluray.jivescript.authorfacade.SharedServices;
import com.selririx.bluray.jivescript.common.CustomLoader;
import com.selririx.bluray.jivescript.common.PlayerControl;
import com.selririx.bluray.jivescript.events.BaseScript;

import java.awt.event.KeyEvent;

import javax.tv.media.MediaSelectEvent;

public class Jive_Listener extends BaseScript {

	
	private DvPlayer session			=	null;
	private Bridge bridge			=	null;

	@Override
	public void onText(java.lang.String s)	{
		if(s.equals("highlight")) {
			FocusManager.scene.getChild("lLayer1").getElement("ndvPanels").getContent().getChild("lpopupMenu").getChild("gHL").setState(1);
			FocusManager.scene.getChild("lLayer1").getElement("ndvPanels").getContent().getChild("lpopupMenu").getChild("gHL2").setState(1);
		}
		if(s.equals("jumptitle")) {
			FocusManager.scene.getChild("lLayer1").getElement("ndvPanels").setVisible(false);
			PlayerControl.jumpToTitle(10);
		}
		if(s.equals("PU_TO")) {
			FocusManager.scene.getChild("lLayer1").getElement("ndvPanels").getContent().getChild("lpopupMenu").setVisible(false);
		}
	}
	
	// Key events
	@Override
	public void handleKeyPressed(java.awt.event.KeyEvent k) {
		// Key 461 or P toggles the popup menu while the player is in state 34
		if(k.getKeyCode() == 461 || k.getKeyCode() == KeyEvent.VK_P) {
			if(((PlayerControl)SharedServices.commonUtil).getPlaybackState() == 34) {
				FocusManager.setLockLevel(5);
				FocusManager.scene.getChild("lLayer1").getElement("ndvPanels").getContent().getChild("lpopupMenu").setVisible(!FocusManager.scene.getChild("lLayer1").getElement("ndvPanels").getContent().getChild("lpopupMenu").isVisible());
			}
		}
		// Restart the popup timeout on every key press
		FocusManager.stage.cancelTimer(this, "PU_TO");
		FocusManager.stage.startNamedTimer(this, 720, "PU_TO");
	}



	
	@Override
	public void onCommandDone(java.lang.String s, int commandId)	{
   		if(s.equals("00034")) {
   			FocusManager.scene.getChild("lLayer1").getElement("ndvPanels").setVisible(false);
   			FocusManager.stage.startNamedTimer(this, 5, "jumptitle");

   		}
	}
	
	@Override
	public void onIndexChange(int index ) {
	}
	
	// Positions and sizes the popup button for the state stored in register 301
	@Override
	public void applyPopupState() {
		int Index_State = PlayerRegisters.getGpr(301);
		if(Index_State == 1) {
			FocusManager.scene.getChild("lLayer1").getElement("ndvPanels").getContent().getChild("lpopupMenu").getChild("gpopupButton").setWidth(102);
			FocusManager.scene.getChild("lLayer1").getElement("ndvPanels").getContent().getChild("lpopupMenu").getChild("gpopupButton").setHeight(53);
			FocusManager.scene.getChild("lLayer1").getElement("ndvPanels").getContent().getChild("lpopupMenu").getChild("gpopupButton").setState(0);
		} else if(Index_State == 2) {
			FocusManager.scene.getChild("lLayer1").getElement("ndvPanels").getContent().getChild("lpopupMenu").getChild("gpopupButton").setX(914);
			FocusManager.scene.getChild("lLayer1").getElement("ndvPanels").getContent().getChild("lpopupMenu").getChild("gpopupButton").setWidth(104);
			FocusManager.scene.getChild("lLayer1").getElement("ndvPanels").getContent().getChild("lpopupMenu").getChild("gpopupButton").setHeight(62);
			FocusManager.scene.getChild("lLayer1").getElement("ndvPanels").getContent().getChild("lpopupMenu").getChild("gpopupButton").setState(1);
		} else if(Index_State == 3) {
			FocusManager.scene.getChild("lLayer1").getElement("ndvPanels").getContent().getChild("lpopupMenu").getChild("gpopupButton").setY(276);
			FocusManager.scene.getChild("lLayer1").getElement("ndvPanels").getContent().getChild("lpopupMenu").getChild("gpopupButton").setWidth(87);
			FocusManager.scene.getChild("lLayer1").getElement("ndvPanels").getContent().getChild("lpopupMenu").getChild("gpopupButton").setHeight(56);
			FocusManager.scene.getChild("lLayer1").getElement("ndvPanels").getContent().getChild("lpopupMenu").getChild("gpopupButton").setState(2);
		} else if(Index_State == 4) {
			FocusManager.scene.getChild("lLayer1").getElement("ndvPanels").getContent().getChild("lpopupMenu").getChild("gpopupButton").setY(270);
			FocusManager.scene.getChild("lLayer1").getElement("ndvPanels").getContent().getChild("lpopupMenu").getChild("gpopupButton").setX(915);
			FocusManager.scene.getChild("lLayer1").getElement("ndvPanels").getContent().getChild("lpopupMenu").getChild("gpopupButton").setWidth(100);
			FocusManager.scene.getChild("lLayer1").getElement("ndvPanels").getContent().getChild("lpopupMenu").getChild("gpopupButton").setHeight(57);
			FocusManager.scene.getChild("lLayer1").getElement("ndvPanels").getContent().getChild("lpopupMenu").getChild("gpopupButton").setState(3);
		} else if(Index_State == 5) {
			FocusManager.scene.getChild("lLayer1").getElement("ndvPanels").getContent().getChild("lpopupMenu").getChild("gHL2").setY(374);
			FocusManager.scene.getChild("lLayer1").getElement("ndvPanels").getContent().getChild("lpopupMenu").getChild("gpopupButton").setY(267);
			FocusManager.scene.getChild("lLayer1").getElement("ndvPanels").getContent().getChild("lpopupMenu").getChild("gpopupButton").setWidth(114);
			FocusManager.scene.getChild("lLayer1").getElement("ndvPanels").getContent().getChild("lpopupMenu").getChild("gpopupButton").setHeight(55);
			FocusManager.scene.getChild("lLayer1").getElement("ndvPanels").getContent().getChild("lpopupMenu").getChild("gpopupButton").setState(4);
		} else if(Index_State == 6) {
			FocusManager.scene.getChild("lLayer1").getElement("ndvPanels").getContent().getChild("lpopupMenu").getChild("gHL2").setY(395);
			FocusManager.scene.getChild("lLayer1").getElement("ndvPanels").getContent().getChild("lpopupMenu").getChild("gpopupButton").setY(266);
			FocusManager.scene.getChild("lLayer1").getElement("ndvPanels").getContent().getChild("lpopupMenu").getChild("gpopupButton").setWidth(136);
			FocusManager.scene.getChild("lLayer1").getElement("ndvPanels").getContent().getChild("lpopupMenu").getChild("gpopupButton").setHeight(68);
			FocusManager.scene.getChild("lLayer1").getElement("ndvPanels").getContent().getChild("lpopupMenu").getChild("gpopupButton").setState(5);
		}
		FocusManager.stage.startTimer(this, 20);
	}
	
	@Override
	public void handleKeyReleased(java.awt.event.KeyEvent k) {
		
	}
	
	@Override
	public void handleKeyTyped(java.awt.event.KeyEvent k) {

	}
	
	@Override
	public void onProgress(java.lang.String s, int i) {
	}

	
	@Override
	public void onFocus() {
		session			= 	new DvPlayer();

		int TitleNumber = PlayerRegisters.getGpr(8);
		int ChapterNumber	= PlayerRegisters.getGpr(9);
		
		SharedServices.commonUtil.runCommand("00034");
		((PlayerControl) SharedServices.commonUtil).setTitleNumber(TitleNumber);
		((PlayerControl) SharedServices.commonUtil).setChapterNumber(ChapterNumber);
		session.startPlayback();
	}

	@Override
	public void onKeyUp()	{
		if(PlayerRegisters.getGpr(27) == 1) {
			SharedServices.commonUtil.postCommand("00080");
		} else {
			SharedServices.commonUtil.postCommand("00000");
		}
		CustomLoader.getInstance().initCustomLoader(0, 0, 1, 1, 100, ".\\images\\_Loader\\", "iloader", "Loader1.png,Loader2.png,Loader3.png,Loader4.png,Loader5.png,Loader6.png,");
	}
	
	@Override
	public void onPlay() {
	}
	
	@Override
	public void onPause() {
	}
	
	@Override
	public void onTimeEvent(int i, long l) {
	}

	
	@Override
	public void onMediaSelect(MediaSelectEvent mediaSelectEvent) {
	}
	
	@Override
	public void onStop() {
	}
	
	@Override
	public void onFastForward() {
	}
	
	@Override
	public void onRewind() {
	}
	
	@Override
	public void onNext() {
	}
	
	@Override
	public void onPrevious()	{
	
		if(FocusManager.scene.getChild("lLayer1").getElement("ndvPanels").getContent().getChild("lpopupMenu").isVisible()) {
			FocusManager.setLockLevel(5);
			FocusManager.scene.getChild("lLayer1").getElement("ndvPanels").getContent().getChild("lpopupMenu").getChild("gHL").setState(1);
			FocusManager.scene.getChild("lLayer1").getElement("ndvPanels").getContent().getChild("lpopupMenu").getChild("gHL2").setState(1);
			FocusManager.stage.startNamedTimer(this, 5, "jumptitle");
		}
	}

	
	@Override
	public void onMenu() {
	}
	
	@Override
	public void onBack() {
	}
	
	@Override
	public void onExit() {
	}
	
	@Override
	public void onSelect(int i) {
	}
	
	@Override
	public void onInfo() {
	}
	
	@Override
	public void onKeyDown() {
	}
	
	@Override
	public void onSetupDone() {
	}
	
	@Override
	public void onReady() {
	}
	
	@Override
	public void onReset() {
	}
	
	@Override
	public void onRelease() {
	}

	
	@Override
	public void onTextChange(java.lang.String s) {
	}
	
	@Override
	public void onLevelChange(int i) {
	}
	
	@Override
	public void onCleanup() {
	}
	
	@Override
	public void onStatusChange(java.lang.String s, int i) {
	}
	
	@Override
	public void onNotify(java.lang.String s, int i) {
	}
	
	@Override
	public void onScaleChange(float f) {
	}
	
	@Override
	public void setLabelSuffix(java.lang.String s) {
	}
	
	@Override
	public void onError(java.lang.String s, int i) {
	}
	
	@Override
	public void onResize(int i, int j) {
	}
	
	@Override
	public void onAlarm(java.lang.String s, int i) {
	}
	
	@Override
	public void onEventSignal(java.lang.String s, int i) {
	}
	
	@Override
	public void onDurationChange(int i) {
	}
	
	@Override
	public void onPositionChange(int i, int j) {
	}
	
	@Override
	public void onCountChange(int i) {
	}
	
	@Override
	public void writeLine(java.lang.String s) {
	}
	
	@Override
	public void writeText(java.lang.String s) {
	}
	
}
