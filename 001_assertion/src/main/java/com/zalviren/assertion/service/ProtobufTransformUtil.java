package com.zalviren.assertion.service;

import com.zalviren.assertion.AssertionConfig;
import com.zalviren.assertion.SuggestionResult;
import com.zalviren.assertion.protobuf.AssertionConfigProto;
import com.zalviren.assertion.protobuf.EssentialTestsCommandPropsProto;
import com.zalviren.assertion.protobuf.EssentialTestsCommandResultProto;
import com.zalviren.assertion.protobuf.SignatureCheckProto;
import com.zalviren.assertion.protobuf.SuggestionResultsProto;
import com.zalviren.assertion.protobuf.TestFrameworkProto;
import com.zalviren.cover.project.runner.TestFramework;
import com.zalviren.fuzztest.command.EssentialTestsCommandProps;
import com.zalviren.fuzztest.main.EssentialTestsCommandResult;

import java.util.ArrayList;

/**
 * Static converters between protobuf messages and the internal Java types, one pair per message.
 */
public class ProtobufTransformUtil {

    /* AssertionConfig/TestFrameworkProto */

    /**
     * Convert Proto defined TestFrameworkProto to the type TestFramework.
     *
     * @param assertionTestFramework the test framework type as defined
     *            in the protocol message
     *
     * @return the matching TestFramework
     */
    public static TestFramework fromTestFrameworkProto(
        TestFrameworkProto assertionTestFramework
    ) {
        // Matches by constant name, so TestFramework needs a constant named None, JUnit4 or
        // JUnit5. A null argument, or an UNRECOGNIZED value with no counterpart, throws.
        return TestFramework.valueOf(assertionTestFramework.name());
    }

    /**
     * Convert a {@code AssertionConfigProto} containing details of the
     * method to generate assertions for, and the context surrounding
     * this into {@code AssertionConfig} an internal assert object
     * containing the same data.
     *
     * @param acp the protobuf object containing the data
     *
     * @return an AssertionConfig containing the data from acp
     */
    public static AssertionConfig fromAssertionConfigProto(AssertionConfigProto acp) {
        AssertionConfig assertionConfig = new AssertionConfig();
        // Every scalar field is copied as read; a field absent from the message arrives as its
        // protobuf default (false, 0 or an empty string).
        assertionConfig.setCreateIndexIfNoneExists(acp.getCreateindexifnoneexists());
        assertionConfig.setLineNumber(acp.getLinenumber());
        assertionConfig.setMethodSignature(acp.getMethodsignature());
        assertionConfig.setTestFramework(fromTestFrameworkProto(acp.getTestFramework()));

        // The protobuf lists are immutable, so they are copied into ArrayLists that the config can
        // change.
        assertionConfig.setFullClasspath(new ArrayList<>(acp.getDependenciesclasspathList()));
        assertionConfig.setApplicationClasspath(new ArrayList<>(acp.getApplicationclasspathList()));
        assertionConfig.setIndexDatabase(acp.getIndexdatabase());
        assertionConfig.setOneLineOnly(acp.getOneLineOnly());
        assertionConfig.setTimeoutSeconds(acp.getTimeout());

        return assertionConfig;
    }

    /**
     * Convert from TestFramework to TestFrameworkProto.
     *
     * @param testFramework the TestFramework to convert
     *
     * @return TestFrameworkProto containing the test frameworks details
     */
    public static TestFrameworkProto toTestFrameworkProto(
        TestFramework testFramework
    ) {
        // Matches by name in the other direction; a TestFramework constant without a matching
        // proto name makes valueOf throw IllegalArgumentException.
        return TestFrameworkProto.valueOf(testFramework.name());
    }

    /**
     * Convert an AssertionConfig to an AssertionConfigProto.
     *
     * @param ac the AssertionConfig to convert into an
     *           AssertionConfigProto
     *
     * @return AssertionConfigProto object containing the
     * AssertionConfig details
     */
    public static AssertionConfigProto toAssertionConfigProto(AssertionConfig ac) {
        // Protobuf builders reject null, so every string and list in the config must be non-null
        // or build fails with NullPointerException.
        return AssertionConfigProto.newBuilder()
                .setMethodsignature(
                    ac.getMethodSignature()
                )
                .setLinenumber(
                    ac.getLineNumber()
                )
                .setTestFramework(
                    toTestFrameworkProto(ac.getTestFramework())
                )
                .addAllDependenciesclasspath(
                    ac.getFullClasspath()
                )
                .addAllApplicationclasspath(
                    ac.getApplicationClasspath()
                )
                .setIndexdatabase(
                    ac.getIndexDatabase()
                )
                .setCreateindexifnoneexists(
                    ac.isCreateIndexIfNoneExists()
                )
                .setOneLineOnly(
                    ac.isOneLineOnly()
                )
                .setTimeout(
                    ac.getTimeoutSeconds()
                )
                .build();
    }

    /**
     * Takes an {@code SuggestionResultsProto} and returns the data it
     * contains in the form of a Java object.
     *
     * @param srp the protobuf object to map
     *
     * @return the object from the mapping process
     */
    public static SuggestionResult fromSuggestionResultsProto(SuggestionResultsProto srp) {
        // The lists are copied so the result does not hold the message's immutable lists.
        return new SuggestionResult(
                new ArrayList<>(srp.getSuggestionresultsList()),
                new ArrayList<>(srp.getFailuresList())
        );
    }

    /**
     * Maps a SuggestionResult into a SuggestionResultsProto.
     *
     * @param sr the object to map into a Protocol Buffers object
     *
     * @return the instance of SuggestionResultsProto that was
     * constructed
     */
    public static SuggestionResultsProto toSuggestionResultsProto(SuggestionResult sr) {
        // A null suggestions or errors list makes addAll throw.
        return SuggestionResultsProto.newBuilder()
                .addAllSuggestionresults(sr.getSuggestions())
                .addAllFailures(sr.getErrors())
                .build();
    }


    /* EssentialTestsCommandProps */

    /**
     * Convert protobuf message EssentialTestsCommandPropsProto to
     * com.zalviren.fuzztest.command.EssentialTestsCommandProps.
     *
     * @param esp protobuf message that represents
     *            com.zalviren.fuzztest.command.EssentialTestsCommandProps
     *
     * @return the mapped result
     */
    public static EssentialTestsCommandProps fromEssentialTestsCommandPropsProto(
            EssentialTestsCommandPropsProto esp
    ) {
        EssentialTestsCommandProps props =
                new EssentialTestsCommandProps();

        // Fields are assigned directly to the public members of the props object.
        props.methodName = esp.getMethodName();
        props.logLevel = esp.getLogLevel();
        props.indexPath = esp.getIndexPath();

        props.configFile = esp.getConfigFile();
        props.reportFileName = esp.getReportFileName();
        props.outputDir = esp.getOutputDir();
        props.timeout = esp.getTimeout();
        props.classPath = esp.getClassPath();
        props.dFuzzCount = esp.getDFuzzCount();
        // The message's list is stored as it is, not copied, so it cannot be modified afterwards.
        props.mockPrefixes = esp.getMockPrefixesList();

        return props;
    }

    /**
     * Convert com.zalviren.fuzztest.command.EssentialTestsCommandProps to
     * protobuf message EssentialTestsCommandPropsProto.
     *
     * @param etc the com.zalviren.fuzztest.command.EssentialTestsCommandProps
     *            instance to map
     *
     * @return the resulting protobuf message
     */
    public static EssentialTestsCommandPropsProto toEssentialTestsCommandPropsProto(
            EssentialTestsCommandProps etc
    ) {
        // Every string field must be non-null, or the builder throws NullPointerException.
        return EssentialTestsCommandPropsProto.newBuilder()
                .setMethodName(
                        etc.methodName
                )
                .setLogLevel(
                        etc.logLevel
                )
                .setIndexPath(
                        etc.indexPath
                )
                .setConfigFile(
                        etc.configFile
                )
                .setReportFileName(
                        etc.reportFileName
                )
                .setOutputDir(
                        etc.outputDir
                )
                .setTimeout(
                        etc.timeout
                )
                .setClassPath(
                        etc.classPath
                )
                .setDFuzzCount(
                        etc.dFuzzCount
                )
                .addAllMockPrefixes(
                        etc.mockPrefixes
                )
                .build();
    }


    /* EssentialTestsCommandResult */

    /**
     * Convert protobuf message EssentialTestsCommandResultProto to
     * com.zalviren.fuzztest.main.EssentialTestsCommandResult.
     *
     * @param etc protobuf message that represents
     *            com.zalviren.fuzztest.main.EssentialTestsCommandResult
     *
     * @return the mapped result
     */
    public static EssentialTestsCommandResult fromEssentialTestsCommandResultProto(
            EssentialTestsCommandResultProto etc
    ) {
        // Only the success flag crosses the wire; the result is rebuilt from it through a factory
        // method.
        if (etc.getSuccess()) {
            return EssentialTestsCommandResult.success();
        } else {
            return EssentialTestsCommandResult.failure();
        }
    }

    /**
     * Convert com.zalviren.fuzztest.main.EssentialTestsCommandResult
     * to protobuf message EssentialTestsCommandResultProto.
     *
     * @param etc the com.zalviren.fuzztest.main.EssentialTestsCommandResult
     *            instance to map
     *
     * @return the resulting protobuf message
     */
    public static EssentialTestsCommandResultProto toEssentialTestsCommandResultProto(
            EssentialTestsCommandResult etc
    ) {
        return EssentialTestsCommandResultProto.newBuilder()
                .setSuccess(
                        etc.isSuccess()
                )
                .build();
    }


    /* SignatureCheck */

    /**
     * Pulls out a boolean value from a SignatureCheckProto.
     *
     * @param signatureCheck the protobuf to pull a result from
     *
     * @return boolean of the result from the protocol buffer
     */
    public static boolean fromSignatureCheckProto(SignatureCheckProto signatureCheck) {
        // The state field carries the whole result; an unset field reads as false.
        return signatureCheck.getState();
    }

    /**
     * Put a boolean from a SignatureCheck into a protocol buffer.
     *
     * @param isValid the result from a SignatureCheck
     *
     * @return SignatureCheckProto containing the result
     */
    public static SignatureCheckProto toSignatureCheckProto(boolean isValid) {
        return SignatureCheckProto.newBuilder().setState(isValid).build();
    }
}
