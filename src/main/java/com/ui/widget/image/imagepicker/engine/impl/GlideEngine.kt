package com.ui.widget.image.imagepicker.engine.impl

/**
 * The thumbnail loader handed to [com.ui.widget.image.imagepicker.ImagePicker.imageEngine]. The
 * picker uses the system's album, which draws its own thumbnails, so it has nothing to load.
 */
class GlideEngine
