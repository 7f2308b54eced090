// Stand-in for TakePhoto (not served): the app only declares a field of this type.
package com.jph.takephoto.model;

public class InvokeParam {
}
