/*
 * Registers an annotation processor with the compiler through AutoService, declared for Java 8
 * sources; it reads no elements and writes no generated files.
 */
package com.jalsalia.vswxk_compiler;

import com.google.auto.service.AutoService;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.Processor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

@SupportedSourceVersion(SourceVersion.RELEASE_8)
@AutoService(Processor.class)
public class SwitchApt extends AbstractProcessor {


    @Override
    public boolean process(Set<? extends TypeElement> set, RoundEnvironment roundEnvironment) {
        // Returning false leaves the annotations in this round unclaimed, so other processors can
        // still handle them.
        return false;
    }
}
