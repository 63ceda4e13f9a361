/*
 * Forwards each FocusTraversalPolicy query unchanged to a wrapped policy, so a subclass can
 * override chosen methods and leave the rest to the delegate. The delegate is fixed at
 * construction and has no setter.
 */
package net.brirodor.gui.widget;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.Window;

/**
 * This is a wrapping FocusTraversalPolicy.
 */
public class FocusTraversalPolicyAdapter
extends FocusTraversalPolicy
{
  private FocusTraversalPolicy delegate;

  public FocusTraversalPolicyAdapter(FocusTraversalPolicy delegate)
  {
    // null is rejected here, so the forwarding methods never call through a null delegate.
    if (delegate == null)
      throw new IllegalArgumentException();
    this.delegate = delegate;
  }
	
  @Override
  public Component getComponentAfter(Container focusCycleRoot, Component aComponent)
  { return delegate.getComponentAfter(focusCycleRoot, aComponent); }
	
  @Override
  public Component getComponentBefore(Container focusCycleRoot, Component aComponent)
  { return delegate.getComponentBefore(focusCycleRoot, aComponent); }

  @Override
  public Component getFirstComponent(Container focusCycleRoot)
  { return delegate.getFirstComponent(focusCycleRoot); }

  @Override
  public Component getLastComponent(Container focusCycleRoot)
  { return delegate.getLastComponent(focusCycleRoot); }

  @Override
  public Component getDefaultComponent(Container focusCycleRoot)
  { return delegate.getDefaultComponent(focusCycleRoot); }

  @Override
  public Component getInitialComponent(Window window)
  { return delegate.getInitialComponent(window); }
}
