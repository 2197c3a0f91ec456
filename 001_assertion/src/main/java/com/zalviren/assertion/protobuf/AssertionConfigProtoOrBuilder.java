/*
 * Read-only accessor view shared by the assertion configuration message and its builder: method
 * signature and line number, test framework, two repeated classpath lists, an index database path,
 * two flags and a timeout. String fields are also exposed as raw ByteStrings.
 */
package com.zalviren.assertion.protobuf;

public interface AssertionConfigProtoOrBuilder
    extends
    com.google.protobuf.MessageOrBuilder {

  String getMethodsignature();

  com.google.protobuf.ByteString getMethodsignatureBytes();

  int getLinenumber();

  /**
   * Returns the raw enum number, which can hold values that getTestFramework does not recognize.
   */
  int getTestFrameworkValue();

  TestFrameworkProto getTestFramework();

  java.util.List<String>
      getDependenciesclasspathList();

  int getDependenciesclasspathCount();

  String getDependenciesclasspath(int index);

  com.google.protobuf.ByteString
      getDependenciesclasspathBytes(int index);

  java.util.List<String>
      getApplicationclasspathList();

  int getApplicationclasspathCount();

  String getApplicationclasspath(int index);

  com.google.protobuf.ByteString
      getApplicationclasspathBytes(int index);

  String getIndexdatabase();

  com.google.protobuf.ByteString
      getIndexdatabaseBytes();

  boolean getCreateindexifnoneexists();

  boolean getOneLineOnly();

  long getTimeout();
}
