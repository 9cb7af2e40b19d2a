package com.quavotia.oneoone.document.element.renderer;

import java.awt.ComponentOrientation;

/**
 * Renderer of the mapper's target tree: the same icons as ModuleTreeRenderer, laid out right to
 * left so that the target tree mirrors the source tree.
 */
public class ReverseModuleTreeRenderer extends ModuleTreeRenderer {

	public ReverseModuleTreeRenderer() {
		super();
		setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
	}
}
