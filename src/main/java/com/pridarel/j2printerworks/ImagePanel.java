package com.pridarel.j2printerworks;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/** Used to display an image */
public class ImagePanel extends JPanel
{
  /** The image */
  Image im;
  /** The scale, 1=100% */
  double scale;

  /** Creates a new ImagePanel
   * @param image The image to display
   */
  public ImagePanel(Image image)
  {
    im=image;
    scale=1;
  }

  /** Creates a new ImagePanel */
  public ImagePanel()
  {
    this(new BufferedImage(1,1,BufferedImage.TYPE_INT_RGB));
  }

  /** Sets the image
   * @param image The image to display
   */
  public void setImage(Image image)
  {
    this.im=image;
  }

  /** Sets the scale of the image
   * @param scale The scale, 1=100%
   */
  public void setScale(double scale)
  {
    this.scale=scale;
  }


  /** Gets the preferred size of the component
   * @return The preferred size of the image
   */
  public Dimension getPreferredSize()
  {
    return new Dimension((int)(im.getWidth(this)*scale),(int)(im.getHeight(this)*scale));
  }

  /** Paints the image,
   * @param g The graphics object
   */
  public void paint(Graphics g)
  {
    Graphics2D g2d = (Graphics2D)g;

    g2d.setColor(Color.white);
    g2d.fillRect(0,0,getWidth(),getHeight());
    int x=(getWidth()-(int)(im.getWidth(this)*scale))/2;
    int y=(getHeight()-(int)(im.getHeight(this)*scale))/2;
    g2d.scale(scale,scale);
    g2d.drawImage(im,(int)(x/scale),(int)(y/scale),this);
    g2d.scale(1/scale,1/scale);
  }
}
