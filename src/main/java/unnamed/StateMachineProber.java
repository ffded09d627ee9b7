/*
 * Charset prober that feeds each byte through a coding state machine and hands every completed
 * character to a confidence analyzer. A state of 1 rejects the charset and 2 accepts it, and
 * either one ends the scan of that buffer. Otherwise, once the analyzer has enough data and
 * confidence exceeds 0.95, the state becomes FOUND_IT. The last byte of each buffer is kept so
 * that a character split across calls can still be analysed, and reset clears the machine,
 * analyzer, state and saved bytes together.
 */
package unnamed;

import java.util.Arrays;

public class StateMachineProber extends ProberBase {
    //状态机模型
    public static final BaseTableSpec probeFactory = new DefaultProber();
    //状态机
    public CodingStateMachine stateMachine;
    //当前存放分析的状态机的状态，作为当前的识别状态
    public ProbingState state;
    //用于保存已被分析的字节段
    public byte[] lastTwoBytes;
    //分析器
    public ConfidenceAnalyzer confidenceAnalyzer;

    /**
     * reset must run last because it fills lastTwoBytes, which has to be allocated first.
     */
    public StateMachineProber() {
        //初始化状态机
        stateMachine = new CodingStateMachine(probeFactory);
        //初始化分析器
        confidenceAnalyzer = new ConfidenceAnalyzer();
        //存放当前已经被分析过的字节段，一面跨字节组识别不完整
        lastTwoBytes = new byte[2];
        //初始化状态机识别结果状态
        reset();
    }

    @Override
    public String getCharsetName() {
        return CharsetNames.PROBER_CHARSET;
    }

    @Override
    public float getConfidence() {
        return confidenceAnalyzer.getConfidence();
    }

    @Override
    public ProbingState getState() {
        return state;
    }

    @Override
    public ProbingState handleData(byte[] buf, int offset, int len) {
        for (int i = offset, maxPos = offset + len; i < maxPos; i++) {
            //获取状态机的下一个状态
            int codingState = stateMachine.nextState(buf[i]);
            if (codingState == 1) {
                //识别为负面的
                state = ProbingState.NOT_ME;
                break;
            } else if (codingState == 2) {
                //识别为正确的
                state = ProbingState.FOUND_IT;
                break;
            } else if (codingState == 0) {
                int charLen = stateMachine.getCurrentCharLen();
                // A character that ends at the first byte of a buffer began in the previous
                // buffer, so the saved last byte and this byte form the window passed to the
                // analyzer.
                if (i == offset) {
                    //如果当前位置是初始位置，则将缓冲区中存在的内容一起进行分析
                    lastTwoBytes[1] = buf[offset];
                    //分析缓冲区内容
                    confidenceAnalyzer.handleChar(lastTwoBytes, 0, charLen);
                } else {
                    //否则分析当前内容
                    confidenceAnalyzer.handleChar(buf, i - 1, charLen);
                }
            }
        }
        //更新缓冲区
        lastTwoBytes[0] = buf[offset + len - 1];
        if (state == ProbingState.DETECTING && confidenceAnalyzer.gotEnoughData() && getConfidence() > 0.95F) {
            state = ProbingState.FOUND_IT;
        }
        return state;
    }

    @Override
    public final void reset() {
        //重置状态机
        stateMachine.reset();
        //正在分析中
        state = ProbingState.DETECTING;
        //重置分析器
        confidenceAnalyzer.reset();
        //重置缓冲区
        Arrays.fill(lastTwoBytes, (byte) 0);
    }
}
