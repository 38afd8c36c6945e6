/*
 * Mutable flags for which of the four sides of an item get a border, all false at first. Each side
 * has its own getter and setter, and setting one side never changes another.
 */
package man.video.collage.maker.object;

public class BorderAttribute {
	
	// which sides have a border
	private boolean borderLeft=false;
	private boolean borderRight=false;
	private boolean borderTop=false;
	private boolean borderBottom=false;
	
	public void setBorderLeft(boolean isleft){
		borderLeft=isleft;
	}
	
	public boolean getBorderLeft(){
		return borderLeft;
	}
	
	public void setBorderRight(boolean isright){
		borderRight=isright;
	}
	
	public boolean getBorderRight(){
		return borderRight;
	}
	
	public void setBorderTop(boolean istop){
		borderTop=istop;
	}
	
	public boolean getBorderTop(){
		return borderTop;
	}
	
	public void setBorderBottom(boolean isbottom){
		borderBottom=isbottom;
	}
	
	public boolean getBorderBottom(){
		return borderBottom;
	}

}
