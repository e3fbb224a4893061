/*
 * Annotation processor that, in a round carrying @SwitchInit or @WxkRouterActionInit, generates
 * two Java sources: SwitchConfigImpl, holding a static SwitchNode array built from every
 * @SwitchInit element, and UriFunctionRegister, whose static registerUriFunction registers one
 * router module per @WxkRouterActionInit class. init must run first to obtain the Filer and
 * Messager. process then writes both classes together, even when only one of the annotations is
 * present. The generated code names other types by fully qualified strings, so those types must
 * exist and be accessible when the generated sources compile.
 */
package com.jalsalia.vswxk_compiler;

import com.google.auto.service.AutoService;
import com.squareup.javapoet.FieldSpec;
import com.squareup.javapoet.JavaFile;
import com.squareup.javapoet.MethodSpec;
import com.squareup.javapoet.TypeSpec;
import com.jalsalia.vswxk.base.operationswitch.SwitchInit;
import com.jalsalia.vswxk.base.operationswitch.SwitchNode;
import com.jalsalia.vswxkapt.wxkrouter.WxkRouterActionInit;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.Filer;
import javax.annotation.processing.Messager;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.Processor;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.TypeElement;
import javax.lang.model.util.Elements;
import javax.lang.model.util.Types;
import javax.tools.Diagnostic;

/**
 * AutoService registers this class as a javax.annotation.processing.Processor service so the
 * compiler discovers it.
 */
@AutoService(Processor.class)
@SupportedSourceVersion(SourceVersion.RELEASE_11)
public class AptImpl extends AbstractProcessor {

    private Elements    mElements;
    private Types       mTypes;
    private Messager    mMessager;
    /**
     * Set in init; mFiler writes the generated sources and mMessager prints notes.
     */
    private Filer       mFiler;

    /**运营开关的相关项*/
    private void performSwitchApt(RoundEnvironment roundEnvironment) {
        //静态变量switchNodes
        FieldSpec.Builder switchNodesFunc = FieldSpec.builder(SwitchNode[].class, "switchNodes").addModifiers(Modifier.PUBLIC).addModifiers(Modifier.STATIC).addModifiers(Modifier.FINAL);
        // Each @SwitchInit element adds one array entry from its simple name, read as a
        // SwitchConfig constant, and its defaultValue; a FOO with defaultValue true yields
        // generateSwitchNode(com.jalsalia.vswxk.base.operationswitch.SwitchConfig.FOO,true),. The
        // trailing comma is legal in a Java array initializer, and with no elements the text is
        // just the braces, an empty array.
        Set<? extends Element> elementSet = roundEnvironment.getElementsAnnotatedWith(SwitchInit.class);
        StringBuilder sb = new StringBuilder();
        sb.append("{\n");
        for (Element element : elementSet) {
            SwitchInit switchInit = element.getAnnotation(SwitchInit.class);
            sb.append("com.jalsalia.vswxk.base.operationswitch").append(".SwitchManager.getInstance().generateSwitchNode(")
                    .append("com.jalsalia.vswxk.base.operationswitch")
                    .append('.').append("SwitchConfig").append('.').append(element.getSimpleName()).append(',')
                    .append(switchInit.defaultValue())
                    .append("),\n");
        }
        sb.append("}");
        switchNodesFunc.initializer(sb.toString());
        //类SwitchConfigImpl
        TypeSpec switchConfigImplBuilder = TypeSpec.classBuilder("SwitchConfigImpl")
                .addField(switchNodesFunc.build())
                .addModifiers(Modifier.PUBLIC)
                .build();
        try {
            // A write failure aborts the build through an unchecked exception; the Filer also
            // rejects writing the same type twice in one compilation.
            JavaFile.builder("com.jalsalia.vswxk.base.operationswitch", switchConfigImplBuilder).build().writeTo(mFiler);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**wxkRouterAction相关项*/
    private void performWxkRouterActionApt(RoundEnvironment roundEnvironment) {
        //修饰符public，类UriFunctionRegister
        TypeSpec.Builder uriFunctionRegisterB = TypeSpec.classBuilder("UriFunctionRegister").addModifiers(Modifier.PUBLIC);

        //内部函数registerUriFunction
        MethodSpec.Builder registerUriFunctionB = MethodSpec.methodBuilder("registerUriFunction")
                .addModifiers(Modifier.PUBLIC)
                .addModifiers(Modifier.STATIC);
        // Only TypeElement targets are registered; each adds registerModule("actionName", new
        // pkg.Cls()); so every annotated type needs an accessible no-argument constructor.
        Set<? extends Element> elementSet = roundEnvironment.getElementsAnnotatedWith(WxkRouterActionInit.class);
        StringBuilder sb = new StringBuilder();
        for (Element element : elementSet) {
            if(element instanceof TypeElement){
                TypeElement typeElement = (TypeElement)element;
                WxkRouterActionInit wxkRouterActionInit = typeElement.getAnnotation(WxkRouterActionInit.class);
                sb.append("com.ralvevo.jalsalia.commons.urlrouter.UrlRouterManager.getInstance().registerModule(")
                        .append("\"").append(wxkRouterActionInit.actionName()).append("\"")
                        .append(", new ").append(typeElement.getQualifiedName()).append("());\n");
            }
        }

        // The collected statements become the method body as they are; with no annotated types the
        // method is empty.
        registerUriFunctionB
                .addCode(sb.toString())
                .returns(void.class);

        uriFunctionRegisterB.addMethod(registerUriFunctionB.build());
        TypeSpec uriFunctionRegisterBuilder = uriFunctionRegisterB.build();
        try {
            JavaFile.builder("com.jalsalia.vswxk.base.common", uriFunctionRegisterBuilder).build().writeTo(mFiler);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * The null guard covers calls made before init has stored the Messager.
     */
    private void printMessage(String message){
        if (mMessager != null) {
            mMessager.printMessage(Diagnostic.Kind.NOTE, message);
        }
    }

    @Override
    public Set<String> getSupportedAnnotationTypes() {
        // Claims exactly these two annotations; they are what process receives in its annotations
        // set.
        Set<String> annotationTypes = new HashSet<>();
        annotationTypes.add(SwitchInit.class.getCanonicalName());
        annotationTypes.add(WxkRouterActionInit.class.getCanonicalName());
        return annotationTypes;
    }

    @Override
    public synchronized void init(ProcessingEnvironment processingEnv) {
        super.init(processingEnv);
        mElements = processingEnv.getElementUtils();
        mTypes = processingEnv.getTypeUtils();
        mMessager = processingEnv.getMessager();
        mFiler = processingEnv.getFiler();

        printMessage("init end");
    }

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnvironment) {
        printMessage("process start");
        // Later rounds, including those started by the generated sources, arrive with an empty
        // set; returning early keeps the two classes from being written a second time.
        if (annotations == null || annotations.isEmpty()) {
            printMessage("annotations is null,process end");
            return false;
        }

        performSwitchApt(roundEnvironment);
        performWxkRouterActionApt(roundEnvironment);

        printMessage("generate process end");

        // Returning true claims both annotations, so other processors are not handed them.
        return true;
    }
}
