// Stand-in for the platform's convert module: an observer of a media conversion.
package org.normedor.extra.func.convert;

public interface ConvertionObserver {
}
